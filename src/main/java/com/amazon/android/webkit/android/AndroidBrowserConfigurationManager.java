package com.amazon.android.webkit.android;

import com.amazon.android.webkit.AmazonBrowserConfigurationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine configurations pushed to the platform's web views. The platform has no configuration
 * of its own to change, so they are kept here by configuration name.
 */
public class AndroidBrowserConfigurationManager extends AmazonBrowserConfigurationManager {

    private final Map<String, Map<String, String>> configurations = new HashMap<String, Map<String, String>>();

    @Override
    public synchronized void setConfigKeyAndValueForConfiguration(String configName, String configKey,
            String configValue) {
        Map<String, String> configuration = configurations.get(configName);
        if (configuration == null) {
            configuration = new HashMap<String, String>();
            configurations.put(configName, configuration);
        }
        configuration.put(configKey, configValue);
    }

    @Override
    public synchronized void setConfigForConfiguration(String configName, Map<String, String> configMap) {
        configurations.put(configName, new HashMap<String, String>(configMap));
    }
}
