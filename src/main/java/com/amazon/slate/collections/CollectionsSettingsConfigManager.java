package com.amazon.slate.collections;

public class CollectionsSettingsConfigManager {
    public void getSettingsFromNativeIfNeeded() {}
    public static com.amazon.slate.collections.CollectionsSettingsConfigManager getInstance() {return null;}
    public java.util.HashMap mCategorySettingsMap;
    public static java.lang.String TAG;
}
