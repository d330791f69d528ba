/*
 * Owns the SQLite file that holds the categories. SQLiteOpenHelper calls onCreate once, on the
 * first open at version 1, to make the table. getAllTrendingNewsCategories reads every row back as
 * CategoryEntry objects through PROJECTION.
 */
package com.amazon.slate.news;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The trending news categories the news service offers, with the user's choice of each (picked or
 * blocked), in the TRENDING_NEWS_CATEGORIES table; news requests ask for the picked ones.
 */
public class TrendingNewsCategoriesDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "trending_news_categories.db";
    public static final String TABLE = "TRENDING_NEWS_CATEGORIES";
    /**
     * This order fixes the cursor indices 0 to 9 that getAllTrendingNewsCategories reads, so
     * reordering it means changing those reads too.
     */
    public static final String[] PROJECTION = {"categoryId", "category", "isPreference", "isDisplayed", "locale",
            "canonicalName", "parentName", "imageWidth", "imageHeight", "imageUrl"};

    public TrendingNewsCategoriesDatabaseHelper(Context context) {
        // The null factory gives the default cursors.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because categoryId is AUTOINCREMENT, ids grow with each insert and are not reused after
        // a delete.
        db.execSQL("CREATE TABLE " + TABLE + " (categoryId INTEGER PRIMARY KEY AUTOINCREMENT, category TEXT,"
                + " isPreference INTEGER, isDisplayed INTEGER, locale TEXT, canonicalName TEXT, parentName TEXT,"
                + " imageWidth INTEGER, imageHeight INTEGER, imageUrl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /** Every stored category, in the order stored (each parent's categories together). */
    public ArrayList<TrendingNewsCategoriesDatabaseHelper$CategoryEntry> getAllTrendingNewsCategories() {
        ArrayList<TrendingNewsCategoriesDatabaseHelper$CategoryEntry> entries = new ArrayList<>();
        // Sorting by categoryId returns rows in insert order. Try-with-resources closes the cursor
        // even if building an entry throws. An empty table yields an empty list, not null.
        try (Cursor cursor = getReadableDatabase().query(TABLE, PROJECTION, null, null, null, null, "categoryId")) {
            while (cursor.moveToNext()) {
                entries.add(new TrendingNewsCategoriesDatabaseHelper$CategoryEntry(cursor.getLong(0),
                        cursor.getString(1), cursor.getInt(2) != 0, cursor.getInt(3) != 0, cursor.getString(4),
                        cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8),
                        cursor.getString(9)));
            }
        }
        return entries;
    }
}
