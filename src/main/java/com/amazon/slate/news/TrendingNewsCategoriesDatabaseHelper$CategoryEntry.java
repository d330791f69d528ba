/*
 * Carries one row of the trending news categories table between the helper and its callers.
 * getAllTrendingNewsCategories builds one entry per cursor row with the constructor, and
 * createContentValues goes the other way, building the column map for a write.
 */
package com.amazon.slate.news;

import android.content.ContentValues;

/** One stored trending news category: its row id, name, choice, locale, parent and image. */
public class TrendingNewsCategoriesDatabaseHelper$CategoryEntry {
    /**
     * Holds the categoryId column, which SQLite assigns. createContentValues leaves it out, so an
     * update built from those values keeps the row's id.
     */
    public long mId;
    public String mCategory;
    /**
     * Read back as cursor.getInt(2) != 0, so any nonzero stored value reads as true.
     */
    public boolean mIsPreference;
    public boolean mIsDisplayed;
    public String mLocale;
    public String mCanonicalName;
    public String mParentName;
    /**
     * Width and height are kept as plain integers, with no unit or range checked here.
     */
    public int mImageWidth;
    public int mImageHeight;
    public String mImageUrl;

    public TrendingNewsCategoriesDatabaseHelper$CategoryEntry(long id, String category, boolean isPreference,
            boolean isDisplayed, String locale, String canonicalName, String parentName, int imageWidth,
            int imageHeight, String imageUrl) {
        mId = id;
        mCategory = category;
        mIsPreference = isPreference;
        mIsDisplayed = isDisplayed;
        mLocale = locale;
        mCanonicalName = canonicalName;
        mParentName = parentName;
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
        mImageUrl = imageUrl;
    }

    /** The columns of a row (all but its id) for an insert or update. */
    public static ContentValues createContentValues(String category, boolean isPreference, boolean isDisplayed,
            String locale, String canonicalName, String parentName, int imageWidth, int imageHeight, String imageUrl) {
        // Keys must match the column names made in onCreate. Android binds the booleans as 1 or 0
        // in the INTEGER columns.
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("isPreference", isPreference);
        values.put("isDisplayed", isDisplayed);
        values.put("locale", locale);
        values.put("canonicalName", canonicalName);
        values.put("parentName", parentName);
        values.put("imageWidth", imageWidth);
        values.put("imageHeight", imageHeight);
        values.put("imageUrl", imageUrl);
        return values;
    }
}
