package com.amazon.slate.news;

public class TrendingNewsCategoriesDatabaseHelper$CategoryEntry {
    public java.lang.String mParentName;
    public long mId;
    public java.lang.Object mCategory;
    public boolean mIsPreference;
    public boolean mIsDisplayed;
    public java.lang.Object mCanonicalName;
}
