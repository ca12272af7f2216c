/*
 * Manages the local "recipes.db" through SQLiteOpenHelper at schema version 1 with four tables,
 * created once in onCreate. Every query and write goes through db(), which opens a writable
 * database when none is held or the held one was closed. Callers therefore need not call
 * openWritable or openReadable first. insertCollection writes a marker row with code "" plus the
 * first recipe's row. readAllCollections then groups the rows by name and counts only the rows
 * whose code is not "".
 */
package com.garrivia.chickenfree.SqliteClasses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrivia.chickenfree.ModelClasses.Collection;
import com.garrivia.chickenfree.ModelClasses.Recipe;

import java.util.ArrayList;

/**
 * The app's own database: favourite recipes, collections (a row per recipe in a collection, and
 * one with an empty code that keeps the collection itself), synced collections and followed
 * categories. Each call gets the database it needs, so open/close only bracket the work.
 */
public class DB_Sqlite_Operations extends SQLiteOpenHelper {
    /**
     * Holds the handle opened last; db() keeps using it while it stays open.
     */
    private SQLiteDatabase db;

    public DB_Sqlite_Operations(Context context) {
        super(context, "recipes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // code is the primary key, so the CONFLICT_REPLACE inserts below overwrite an existing row
        // for the same code instead of adding a second one.
        db.execSQL("CREATE TABLE recipes (code TEXT PRIMARY KEY, name TEXT, img TEXT, ingredients TEXT, servings TEXT, favourite INTEGER, synced INTEGER)");
        // collections has no key, so inserting the same name and code twice leaves two rows.
        db.execSQL("CREATE TABLE collections (name TEXT, code TEXT, img TEXT, recipe_name TEXT, added_time TEXT)");
        db.execSQL("CREATE TABLE synced_collections (name TEXT, code TEXT)");
        db.execSQL("CREATE TABLE following (category TEXT PRIMARY KEY, display_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void openWritable() {
        db = getWritableDatabase();
    }

    public void openReadable() {
        db = getReadableDatabase();
    }

    private SQLiteDatabase db() {
        if (db == null || !db.isOpen())
            db = getWritableDatabase();
        return db;
    }

    /**
     * Collects column 0 of every row. try-with-resources closes the cursor even when a read
     * throws. Callers test the list for emptiness to check whether a row exists.
     */
    private ArrayList<String> strings(String sql, String... args) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext())
                list.add(cursor.getString(0));
        }
        return list;
    }

    /**
     * The replace overwrites the favourite and synced flags together with the recipe's text.
     * Calling it with favourite 0 therefore keeps the row but makes isFavourited false.
     */
    public void insertFavourite(Recipe recipe, int favourite, int synced) {
        ContentValues values = new ContentValues();
        values.put("code", recipe.getShortCode());
        values.put("name", recipe.getRecipeName());
        values.put("img", recipe.getImgUrl());
        values.put("ingredients", recipe.getIngredients());
        values.put("servings", recipe.getServings());
        values.put("favourite", favourite);
        values.put("synced", synced);
        db().insertWithOnConflict("recipes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isFavourited(Recipe recipe) {
        // Returns true only when a row for this code has favourite exactly 1.
        return !strings("SELECT code FROM recipes WHERE code = ? AND favourite = 1", recipe.getShortCode()).isEmpty();
    }

    public void updateIngredientsServings(String ingredients, String servings, String code) {
        ContentValues values = new ContentValues();
        values.put("ingredients", ingredients);
        values.put("servings", servings);
        // An unknown code matches no row and changes nothing, without an error.
        db().update("recipes", values, "code = ?", new String[]{code});
    }

    public void insertCollection(Collection collection, String img, String code, String recipeName, String timestamp) {
        // Writes the marker row with an empty code and recipe name, then the recipe's row, both
        // with the same image and timestamp.
        insertRecipeToCollection(collection.getName(), "", img, "", timestamp);
        insertRecipeToCollection(collection.getName(), code, img, recipeName, timestamp);
    }

    public void insertRecipeToCollection(String name, String code, String img, String recipeName, String timestamp) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("img", img);
        values.put("recipe_name", recipeName);
        values.put("added_time", timestamp);
        db().insert("collections", null, values);
    }

    public void deleteRecipeFromCollection(String name, String code) {
        db().delete("collections", "name = ? AND code = ?", new String[]{name, code});
    }

    public void deleteRecipeFromAllCollections(String code) {
        // Marker rows have code "", so a real recipe code removes the recipe from every collection
        // and leaves the collections' markers in place.
        db().delete("collections", "code = ?", new String[]{code});
    }

    public ArrayList<String> getAllCollectionNames() {
        // Includes the name of any collection that has a row, marker included, so an emptied
        // collection is still listed while its marker remains.
        return strings("SELECT DISTINCT name FROM collections");
    }

    public ArrayList<String> getCollectionsofRecipe(String code) {
        return strings("SELECT DISTINCT name FROM collections WHERE code = ?", code);
    }

    /**
     * Every collection, newest first, with its recipe count and the image of its latest recipe.
     */
    public ArrayList<Collection> readAllCollections(boolean withCounts, String code) {
        ArrayList<Collection> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery("SELECT name, MAX(added_time), SUM(code != ''), "
                + "(SELECT img FROM collections c WHERE c.name = collections.name ORDER BY added_time DESC LIMIT 1) "
                + "FROM collections GROUP BY name ORDER BY MAX(added_time) DESC", null)) {
            while (cursor.moveToNext()) {
                Collection collection = new Collection();
                collection.setName(cursor.getString(0));
                collection.setAdded_time(cursor.getString(1));
                if (withCounts)
                    collection.setRecipeCount(cursor.getInt(2));
                collection.setImgUrl(cursor.getString(3));
                list.add(collection);
            }
        }
        return list;
    }

    public void insertSyncedCollections(String name, String code) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        db().insert("synced_collections", null, values);
    }

    /**
     * With follow true, the row for the category is inserted or its display name replaced. With
     * follow false it is deleted, and deleting a category that isn't followed does nothing.
     */
    public void insertFollowing(String category, String displayName, boolean follow) {
        if (follow) {
            ContentValues values = new ContentValues();
            values.put("category", category);
            values.put("display_name", displayName);
            db().insertWithOnConflict("following", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else
            db().delete("following", "category = ?", new String[]{category});
    }

    public boolean isFollowing(String category) {
        return !strings("SELECT category FROM following WHERE category = ?", category).isEmpty();
    }
}
