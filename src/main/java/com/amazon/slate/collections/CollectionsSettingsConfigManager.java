// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.collections;

public class CollectionsSettingsConfigManager {
    public void getSettingsFromNativeIfNeeded() {}
    public static com.amazon.slate.collections.CollectionsSettingsConfigManager getInstance() {return null;}
    public java.util.HashMap mCategorySettingsMap;
    public static java.lang.String TAG;
}
