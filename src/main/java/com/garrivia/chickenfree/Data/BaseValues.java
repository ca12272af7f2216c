/*
 * Holds process-wide settings in static fields. The constructor loads them from SharedPreferences,
 * and the static setters write them back. It builds the loopj HTTP clients and routes every
 * request they send through serverUrl, so a server_url preference redirects all traffic while
 * keeping each query string. The instance also owns the app's shared database handle and sends
 * fire-and-forget usage reports. The static setters need prefs, so a BaseValues must have been
 * constructed before any of them is called.
 */
package com.garrivia.chickenfree.Data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import com.garrivia.chickenfree.SqliteClasses.DB_Sqlite_Operations;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import java.net.URI;
import java.net.URLEncoder;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;
import recipes.chocolate.maker.R;
import standin.Analytics;

/**
 * The app's shared state: preferences, flags, the HTTP clients and the databases. Its static
 * fields are read all over the app; MainActivity creates the instance once.
 */
public class BaseValues {
    /**
     * Preference key: when set (e.g. "http://127.0.0.1:8080/"), every request of the HTTP clients
     * goes to that server with its query string unchanged. Unset, the code's own URLs are used.
     */
    public static final String SERVER_URL_KEY = "server_url";

    /**
     * Null until the first constructor call, and replaced by each later one. serverUrl checks for
     * null; the static setters assume it is set.
     */
    public static SharedPreferences prefs;
    /**
     * This default and the one below are overwritten in the constructor when a language or country
     * is supplied or stored.
     */
    public static String selected_language = "en";
    public static String simcountry = "us";
    public static boolean newTransition = true;
    public static boolean logged_in = false;
    public static boolean debugging = false;
    public static boolean isPhone = true;
    public static boolean premium = false;
    public static boolean premiumOptionAvailable = true;
    public static boolean firstWearNotification = true;
    public static boolean first_fork = true;
    public static boolean refresh_favourites = false;
    public static boolean mealPlanCreated = false;
    public static int trialLeftPrint = 3;
    public static int favcount = 0;
    public static String shoppingListTitle = "Shopping list";
    public static String sheduleMealTitle = "Schedule meal plan";

    /**
     * Starts as true when a "google_account" preference exists. fb_logged_in is not read from
     * preferences and starts false.
     */
    public boolean google_logged_in = false;
    public boolean fb_logged_in = false;
    public DB_Sqlite_Operations db_sqlite_operations;
    public DB_Sqlite_Operations db_sqlite_operations_collections;
    public DB_Sqlite_Operations db_sqlite_operations_clearables;

    private final Context context;
    private AsyncHttpClient asyncClient;

    public BaseValues(Context context, String country, String language) {
        // Keeps the application context so this long-lived object does not hold on to an activity.
        this.context = context.getApplicationContext();
        // A private preferences file named after the package, shared through the static field.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        if (country != null)
            simcountry = country;
        // Order of choice: the explicit argument, then the stored "lang", then "en". A null
        // country leaves simcountry unchanged.
        selected_language = language != null ? language : prefs.getString("lang", "en");
        trialLeftPrint = prefs.getInt("trialLeftPrint", 3);
        favcount = prefs.getInt("favcount", 0);
        first_fork = prefs.getBoolean("first_fork", true);
        firstWearNotification = prefs.getBoolean("firstWearNotification", true);
        google_logged_in = prefs.getString("google_account", null) != null;
        // At construction fb_logged_in is still false, so this equals google_logged_in.
        logged_in = google_logged_in || fb_logged_in;
        db_sqlite_operations = new DB_Sqlite_Operations(this.context);
        // The collections and clearables handles point to the same object as the main handle.
        db_sqlite_operations_collections = db_sqlite_operations;
        db_sqlite_operations_clearables = db_sqlite_operations;
    }

    public static void logAnalytics(String category, String action, String label, boolean nonInteraction) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("label", label);
        Analytics.getInstance().logEvent(category, bundle);
    }

    public static boolean isOnline(Context context, boolean showMessage) {
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        if (!online && showMessage)
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        return online;
    }

    public static void DecrementTrialsCountPrint() {
        trialLeftPrint--;
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the same pattern is used in the setters below.
        prefs.edit().putInt("trialLeftPrint", trialLeftPrint).apply();
    }

    public static void IncrFavCount() {
        favcount++;
        prefs.edit().putInt("favcount", favcount).apply();
    }

    public static void setFirstFork(boolean firstFork) {
        first_fork = firstFork;
        prefs.edit().putBoolean("first_fork", firstFork).apply();
    }

    /**
     * The parameters every request ends with: language, country and app.
     */
    public String append_UrlParameters() {
        // Example: language "en", country "us", package p gives "&lang=en&country=us&app=p". It
        // starts with "&", so the URL must already contain "?". The values are not URL-encoded.
        return "&lang=" + selected_language + "&country=" + simcountry + "&app=" + context.getPackageName();
    }

    /**
     * The server's address for url: the url itself, or the server_url setting with url's query.
     */
    static String serverUrl(String url) {
        String server = prefs == null ? null : prefs.getString(SERVER_URL_KEY, null);
        if (server == null || url.startsWith(server))
            return url;
        int query = url.indexOf('?');
        return server + (query < 0 ? "" : url.substring(query));
    }

    static void pointAtServer(HttpUriRequest request) {
        // Only HttpRequestBase has setURI, so other request types keep their URI. URI.create
        // throws on a malformed result.
        if (request instanceof HttpRequestBase)
            ((HttpRequestBase) request).setURI(URI.create(serverUrl(request.getURI().toString())));
    }

    public AsyncHttpClient get_asyncObj() {
        // Created lazily and then reused for every asynchronous request made through this
        // instance.
        if (asyncClient == null)
            asyncClient = new AsyncHttpClient() {
                @Override
                protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                    // The rewrite happens before super sends the request, so every call made
                    // through this client passes through serverUrl.
                    pointAtServer(uriRequest);
                    return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
                }
            };
        return asyncClient;
    }

    /**
     * A new client on each call: requests that run side by side don't share one HttpContext.
     */
    public SyncHttpClient get_syncObj() {
        return new SyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
                pointAtServer(uriRequest);
                return super.sendRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
            }
        };
    }

    private void sendUsageData(String link) {
        // Both callbacks are empty: the result of a usage report is ignored.
        get_asyncObj().get(link, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    public void sendShoppingListData(Context context, String code, String ingredient, boolean added) {
        // Only ingredient is URL-encoded; code goes in as given, and added becomes "true" or
        // "false".
        sendUsageData(new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va3JlY2lwZXMuaW4vc2VjdXJlLnBocD9zcmNsb2M9dXNhZ2VfZGF0YV91cmw=", Base64.DEFAULT))
                + "&shoppinglist&code=" + code + "&ingredient=" + URLEncoder.encode(ingredient) + "&added=" + added + append_UrlParameters());
    }

    public void sendMealPlannerData(String link) {
        // The link is sent exactly as given, with no parameters added.
        sendUsageData(link);
    }
}
