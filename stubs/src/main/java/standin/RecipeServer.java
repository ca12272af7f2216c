// Stand-in for the recipe server: a small HTTP server on 127.0.0.1 answering from server-data.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the recipe server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers from server-data.json beside it. It routes by the query parameters alone (the app's
 * server_url setting sends every request here with its query) and keeps what it is sent:
 * favourites, collections, follows, meal plans and shopping-list changes.
 */
public class RecipeServer {
    private static final Pattern QUANTITY = Pattern.compile("^(\\d+)(?:/(\\d+)|\\.(\\d+))?");

    private final HttpServer server;
    private final JSONObject data;
    public final Map<String, String> favourites = new HashMap<>();
    public final Map<String, String> collections = new HashMap<>();
    public final Map<String, Boolean> follows = new HashMap<>();
    public final List<Map<String, String>> mealPlans = new ArrayList<>();
    public final List<Map<String, String>> shoppingList = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();

    public RecipeServer() throws Exception {
        try (InputStream in = RecipeServer.class.getResourceAsStream("server-data.json")) {
            data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The address for the app's server_url setting.
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            requests.add(exchange.getRequestURI().getRawQuery());
            String answer = answer(query);
            byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parse(String rawQuery) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null)
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return query;
    }

    private synchronized String answer(Map<String, String> q) throws Exception {
        String type = q.getOrDefault("type", "");
        if (q.containsKey("adjust"))
            return rescale(recipe(q.get("code")), Integer.parseInt(q.get("adjust")));
        if (q.containsKey("followCat")) {
            follows.put(q.get("category"), Boolean.parseBoolean(q.get("followCat")));
            return "true";
        }
        if (q.containsKey("collections")) {
            collections.put(q.get("code"), q.get("collections"));
            return "true";
        }
        if (q.containsKey("mealplanner")) {
            mealPlans.add(q);
            return "true";
        }
        if (q.containsKey("shoppinglist")) {
            shoppingList.add(q);
            return "true";
        }
        if (type.equals("setFavourite")) {
            favourites.put(q.get("page"), q.get("favstatus"));
            return "true";
        }
        if (type.equals("onboard"))
            return new JSONObject().put("home", new JSONObject().put("topChips", data.getJSONArray("topChips"))).toString();
        if (type.equals("home"))
            return new JSONObject().put("home", new JSONObject().put("recipes", data.getJSONArray("recipes"))
                    .put("categories", data.getJSONArray("categories")).put("docked", data.getJSONObject("docked"))).toString();
        if (type.equals("category")) {
            JSONArray recipes = new JSONArray();
            for (int i = 0; i < data.getJSONArray("recipes").length(); i++)
                if (data.getJSONArray("recipes").getJSONObject(i).getString("category").equals(q.get("page")))
                    recipes.put(data.getJSONArray("recipes").getJSONObject(i));
            return new JSONObject().put("recipes", recipes).toString();
        }
        if (type.equals("attr")) {
            JSONObject attr = data.getJSONObject("attributes").optJSONObject(q.get("page"));
            return attr == null ? null : new JSONObject().put("attr", attr).toString();
        }
        if (type.equals("json")) {
            JSONArray comments = data.getJSONObject("comments").optJSONArray(q.get("code"));
            if (comments == null)
                comments = new JSONArray();
            return new JSONObject().put("count", String.valueOf(comments.length())).put("comments", comments).toString();
        }
        return null;
    }

    private JSONObject recipe(String code) throws Exception {
        JSONArray recipes = data.getJSONArray("recipes");
        for (int i = 0; i < recipes.length(); i++)
            if (recipes.getJSONObject(i).getString("code").equals(code))
                return recipes.getJSONObject(i);
        return null;
    }

    /**
     * Scales each ingredient's leading quantity (2, 1/2 or 1.5) from the recipe's servings to
     * servings; lines without one stay as they are.
     */
    static String rescale(JSONObject recipe, int servings) throws Exception {
        double factor = servings / Double.parseDouble(recipe.getString("servings").replaceAll("[^0-9]", ""));
        JSONArray lines = recipe.getJSONArray("ingredients"), scaled = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            String line = lines.getString(i);
            Matcher m = QUANTITY.matcher(line);
            if (m.find()) {
                double amount = Double.parseDouble(m.group(1));
                if (m.group(2) != null)
                    amount /= Double.parseDouble(m.group(2));
                else if (m.group(3) != null)
                    amount = Double.parseDouble(m.group(1) + "." + m.group(3));
                amount *= factor;
                String number = amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(Math.round(amount * 100) / 100.0);
                line = number + line.substring(m.end());
            }
            scaled.put(line);
        }
        return new JSONObject().put("ingredients", scaled).toString();
    }
}
