/*
 * Holds one recipe that fromJson builds from a server JSON object; it is Serializable, so it can
 * travel in a Bundle, as RecipeFragment reads it. Ingredient and direction arrays are joined into
 * one newline-separated string each and split back by the getters on every call.
 * setNewIngredientsServing replaces the ingredient text and the servings together. Nutrition and
 * cocktail fields stay null when their object or key is absent, and RecipeFragment tests exactly
 * those nulls to choose its rows.
 */
package com.garrivia.chickenfree.ModelClasses;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * One recipe as the server sends it. Ingredients and directions are kept as the server's
 * newline-separated text and split on demand.
 */
public class Recipe implements Serializable {
    static final long serialVersionUID = 1L;

    /**
     * The image, thumbnail, duration and servings start as "", while the name and both codes start
     * as null.
     */
    private String recipeName, shortCode, short_code_original, imgUrl = "", thumb_url = "", duration = "", servings = "";
    private String ingredients = "", directions = "", calValue, carbValue, fatValue, protValue;
    private String cocktailDescription, cocktailStrength, cocktailOrigin, cocktailpot_size, cocktailbaking_methods,
            cocktaildiet_type, cocktailCooking_difficulty, cocktailcooking_temperature, cocktailEquipment;
    private String infoJson, mPopInAdString;
    private float rating;

    /**
     * Reads one recipe object of the grid answer.
     */
    public static Recipe fromJson(JSONObject obj) {
        Recipe recipe = new Recipe();
        recipe.recipeName = obj.optString("name");
        recipe.shortCode = obj.optString("code");
        // The original code starts equal to the code, and setShort_code_original can later change
        // it without touching shortCode.
        recipe.short_code_original = recipe.shortCode;
        recipe.imgUrl = obj.optString("img");
        // When "thumb" is missing, the thumbnail falls back to the full image URL just read.
        recipe.thumb_url = obj.optString("thumb", recipe.imgUrl);
        recipe.duration = obj.optString("duration");
        recipe.servings = obj.optString("servings");
        // A missing or non-numeric rating becomes 0.
        recipe.rating = (float) obj.optDouble("rating", 0);
        recipe.ingredients = join(obj.optJSONArray("ingredients"));
        recipe.directions = join(obj.optJSONArray("directions"));
        JSONObject nutrition = obj.optJSONObject("nutrition");
        if (nutrition != null) {
            // The null fallback keeps absent keys null rather than "", which is what the null
            // checks in RecipeFragment rely on.
            recipe.calValue = nutrition.optString("cal", null);
            recipe.carbValue = nutrition.optString("carbs", null);
            recipe.fatValue = nutrition.optString("fat", null);
            recipe.protValue = nutrition.optString("protein", null);
        }
        JSONObject cocktail = obj.optJSONObject("cocktail");
        if (cocktail != null) {
            recipe.cocktailDescription = cocktail.optString("description", null);
            recipe.cocktailStrength = cocktail.optString("strength", null);
            recipe.cocktailOrigin = cocktail.optString("origin", null);
            recipe.cocktailpot_size = cocktail.optString("pot_size", null);
            recipe.cocktailbaking_methods = cocktail.optString("baking_methods", null);
            recipe.cocktaildiet_type = cocktail.optString("diet_type", null);
            recipe.cocktailCooking_difficulty = cocktail.optString("difficulty", null);
            recipe.cocktailcooking_temperature = cocktail.optString("temperature", null);
            recipe.cocktailEquipment = cocktail.optString("equipment", null);
        }
        return recipe;
    }

    /**
     * Joins the array with newlines; ["2 eggs", "1 cup milk"] gives "2 eggs\n1 cup milk", and a
     * null or empty array gives "".
     */
    private static String join(JSONArray array) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; array != null && i < array.length(); i++) {
            if (i > 0)
                text.append("\n");
            text.append(array.optString(i));
        }
        return text.toString();
    }

    /**
     * Splits on newlines, and null or "" gives an empty list. Trailing empty lines are dropped but
     * inner ones are kept: "a\n\nb" gives ["a", "", "b"], while "a\n\n" gives ["a"].
     */
    private static ArrayList<String> lines(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text != null && !text.isEmpty())
            list.addAll(Arrays.asList(text.split("\n")));
        return list;
    }

    /**
     * Takes the rescaled ingredient lines (a JSON array's text) and the new servings count.
     */
    public boolean setNewIngredientsServing(String newIngredients, int newServings) throws Exception {
        // new JSONArray throws on text that is not a JSON array before any field is assigned, so a
        // failure leaves the ingredients and servings unchanged. On success the method returns
        // true.
        ingredients = join(new JSONArray(newIngredients));
        servings = String.valueOf(newServings);
        return true;
    }

    public ArrayList<String> getIngredientsArrayList() {
        // Builds a new list from the text on each call, so editing the returned list does not
        // change the recipe.
        return lines(ingredients);
    }

    public ArrayList<String> getDirectionsArrayList() {
        return lines(directions);
    }

    /**
     * Parses the stored text as a JSON object on each call; null text, or text that does not parse
     * as an object, gives null.
     */
    public JSONObject getInfoJsonArray() {
        try {
            return infoJson == null ? null : new JSONObject(infoJson);
        } catch (Exception e) {
            return null;
        }
    }

    public void setInfoJsonArray(String infoJson) {
        this.infoJson = infoJson;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getShort_code_original() {
        return short_code_original;
    }

    public void setShort_code_original(String short_code_original) {
        this.short_code_original = short_code_original;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getDuration() {
        return duration;
    }

    public String getServings() {
        return servings;
    }

    /**
     * Returns the joined newline text, which is what DB_Sqlite_Operations.insertFavourite stores.
     */
    public String getIngredients() {
        return ingredients;
    }

    public float getRating() {
        return rating;
    }

    public String getCalValue() {
        return calValue;
    }

    public String getCarbValue() {
        return carbValue;
    }

    public String getFatValue() {
        return fatValue;
    }

    public String getProtValue() {
        return protValue;
    }

    public String getCocktailDescription() {
        return cocktailDescription;
    }

    public String getCocktailStrength() {
        return cocktailStrength;
    }

    public String getCocktailOrigin() {
        return cocktailOrigin;
    }

    public String getCocktailpot_size() {
        return cocktailpot_size;
    }

    public String getCocktailbaking_methods() {
        return cocktailbaking_methods;
    }

    public String getCocktaildiet_type() {
        return cocktaildiet_type;
    }

    public String getCocktailCooking_difficulty() {
        return cocktailCooking_difficulty;
    }

    public String getCocktailcooking_temperature() {
        return cocktailcooking_temperature;
    }

    public String getCocktailEquipment() {
        return cocktailEquipment;
    }

    public void setmPopInAdString(String mPopInAdString) {
        this.mPopInAdString = mPopInAdString;
    }
}
