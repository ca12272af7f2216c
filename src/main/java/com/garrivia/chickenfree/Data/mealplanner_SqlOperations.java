/*
 * A SQLite helper over mealplanner.db with one table of meal plans: a plan name with its recipe,
 * code, date, time and image, all stored as text. open() must be called before checkPlannerExist
 * or insert_mealplan.
 */
package com.garrivia.chickenfree.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The meal plans: a named event with its recipe, date and time.
 */
public class mealplanner_SqlOperations extends SQLiteOpenHelper {
    private SQLiteDatabase database;

    public mealplanner_SqlOperations(Context context) {
        super(context, "mealplanner.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mealplans (name TEXT, recipe TEXT, code TEXT, date TEXT, time TEXT, img TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * True when a plan of that name is stored.
     */
    public boolean checkPlannerExist(String name) {
        // Matches the name only; the recipe, date and time do not take part.
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM mealplans WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst();
        }
    }

    public void insert_mealplan(String name, String recipe, String code, String date, String time, String img) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("recipe", recipe);
        values.put("code", code);
        values.put("date", date);
        values.put("time", time);
        values.put("img", img);
        // Nothing here rejects a name that is already stored; checkPlannerExist is the way to test
        // for one first.
        database.insert("mealplans", null, values);
    }
}
