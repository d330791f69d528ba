// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.news;

public class TrendingNewsCategoriesDatabaseHelper {
    public void close() {}
    public java.util.ArrayList getAllTrendingNewsCategories() {return null;}
    public static java.lang.Object PROJECTION;
    public TrendingNewsCategoriesDatabaseHelper() {}
    public TrendingNewsCategoriesDatabaseHelper(java.lang.Object a0) {}
    public android.database.sqlite.SQLiteDatabase getWritableDatabase() {return null;}
}
