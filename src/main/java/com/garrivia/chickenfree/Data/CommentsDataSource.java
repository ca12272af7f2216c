/*
 * A SQLite helper over shoppinglist.db. Its single table, comments, holds one row per ingredient,
 * with the recipe name and code, and has no key or unique constraint. open() must be called before
 * any query or write. The table accepts duplicate rows, so checkDuplicate is the way to test for
 * one before createComment. Deletes work per ingredient or per recipe, and getAllComments returns
 * every row as {recipe, ingredient}.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The shopping list: one row per ingredient, with the recipe's name and code.
 */
public class CommentsDataSource extends SQLiteOpenHelper {
    /**
     * Null until open() is called; every method below uses it.
     */
    private SQLiteDatabase database;

    public CommentsDataSource(Context context) {
        super(context, "shoppinglist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE comments (ingredient TEXT, recipe TEXT, code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    private boolean exists(String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            // True when the query returns at least one row. The try-with-resources closes the
            // cursor on every path.
            return cursor.moveToFirst();
        }
    }

    public boolean checkRecipeInShoppingList(String recipe) {
        return exists("SELECT 1 FROM comments WHERE recipe = ?", recipe);
    }

    public boolean checkDuplicate(String ingredient, String recipe) {
        return exists("SELECT 1 FROM comments WHERE ingredient = ? AND recipe = ?", ingredient, recipe);
    }

    public void createComment(String ingredient, String recipe, String code) {
        ContentValues values = new ContentValues();
        values.put("ingredient", ingredient);
        values.put("recipe", recipe);
        values.put("code", code);
        database.insert("comments", null, values);
    }

    /**
     * The parameters come in the order recipe, ingredient, which is the reverse of checkDuplicate.
     */
    public void deleteComment(String recipe, String ingredient) {
        database.delete("comments", "recipe = ? AND ingredient = ?", new String[]{recipe, ingredient});
    }

    public void deleteAllComments(String recipe) {
        database.delete("comments", "recipe = ?", new String[]{recipe});
    }

    /**
     * Every stored line as {recipe, ingredient}, grouped by recipe in the order they were added.
     */
    public ArrayList<String[]> getAllComments() {
        ArrayList<String[]> list = new ArrayList<>();
        // Example: rows inserted as (flour, cake), (salt, bread), (sugar, cake) come back as
        // {bread, salt}, {cake, flour}, {cake, sugar}: recipes in name order, and rowid order
        // within each recipe.
        try (Cursor cursor = database.rawQuery("SELECT recipe, ingredient FROM comments ORDER BY recipe, rowid", null)) {
            while (cursor.moveToNext())
                list.add(new String[]{cursor.getString(0), cursor.getString(1)});
        }
        return list;
    }
}
