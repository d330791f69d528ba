package com.amazon.slate.collections;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The remotely configured categories of well-known domains: for each domain, the main and sub
 * category of each of its paths ("/*" for any other path). The configuration reaches the native
 * key-value store as JSON under {@link #SETTINGS_KEY}; it is read from there the first time it is
 * needed, and while it has not arrived the map stays empty.
 */
public class CollectionsSettingsConfigManager {
    public static String TAG = "CollectionsSettingsConfigManager";
    public static final String SETTINGS_KEY = "collections_settings";
    private static CollectionsSettingsConfigManager sInstance;

    public final KeyValueStoreManager mKeyValueStoreManager;
    /** Domain to path to {"mainCategory", "subCategory"}. */
    public final HashMap<String, Map<String, Map<String, String>>> mCategorySettingsMap = new HashMap<>();

    public CollectionsSettingsConfigManager(KeyValueStoreManager keyValueStoreManager) {
        mKeyValueStoreManager = keyValueStoreManager;
    }

    public static CollectionsSettingsConfigManager getInstance() {
        if (sInstance == null) sInstance = new CollectionsSettingsConfigManager(KeyValueStoreManager$LazyHolder.INSTANCE);
        return sInstance;
    }

    public void getSettingsFromNativeIfNeeded() {
        if (!mCategorySettingsMap.isEmpty()) return;
        String settings = mKeyValueStoreManager.readString(SETTINGS_KEY, "");
        if (settings.isEmpty()) return;
        try {
            JSONObject domains = new JSONObject(settings);
            for (Iterator<String> d = domains.keys(); d.hasNext(); ) {
                String domain = d.next();
                JSONObject paths = domains.getJSONObject(domain);
                Map<String, Map<String, String>> pathSettings = new HashMap<>();
                for (Iterator<String> p = paths.keys(); p.hasNext(); ) {
                    String path = p.next();
                    JSONObject category = paths.getJSONObject(path);
                    Map<String, String> names = new HashMap<>();
                    names.put("mainCategory", category.optString("mainCategory"));
                    names.put("subCategory", category.optString("subCategory"));
                    pathSettings.put(path, names);
                }
                mCategorySettingsMap.put(domain, pathSettings);
            }
        } catch (JSONException e) {
            mCategorySettingsMap.clear();
        }
    }
}
