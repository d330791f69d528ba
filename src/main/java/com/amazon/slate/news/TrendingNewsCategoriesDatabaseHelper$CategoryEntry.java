// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.news;

public class TrendingNewsCategoriesDatabaseHelper$CategoryEntry {
    public java.lang.String mParentName;
    public long mId;
    public java.lang.Object mCategory;
    public boolean mIsPreference;
    public boolean mIsDisplayed;
    public java.lang.Object mCanonicalName;
    public static android.content.ContentValues createContentValues(java.lang.Object a0, boolean a1, boolean a2, java.lang.Object a3, java.lang.Object a4, java.lang.String a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {return null;}
    public java.lang.Object mLocale;
    public java.lang.Object mImageWidth;
    public java.lang.Object mImageHeight;
    public java.lang.Object mImageUrl;
}
