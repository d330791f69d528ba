package com.amazon.slate.contentservices;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the UI content settings (request percentages and the like) that the content service hands
 * out, by name. A setting the service has not given reads as the caller's default.
 */
public class UiContentConfigManager {
    private static UiContentConfigManager sInstance;

    public final Map<String, String> mConfigs = new HashMap<>();

    public static UiContentConfigManager getInstance() {
        if (sInstance == null) sInstance = new UiContentConfigManager();
        return sInstance;
    }

    public String getConfig(String key, String defaultValue) {
        String value = mConfigs.get(key);
        return value != null ? value : defaultValue;
    }
}
