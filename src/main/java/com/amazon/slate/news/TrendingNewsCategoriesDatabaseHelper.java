package com.amazon.slate.news;

public class TrendingNewsCategoriesDatabaseHelper {
    public void close() {}
    public java.util.ArrayList getAllTrendingNewsCategories() {return null;}
    public static java.lang.Object PROJECTION;
    public TrendingNewsCategoriesDatabaseHelper() {}
    public TrendingNewsCategoriesDatabaseHelper(android.content.Context a0) {}
}
