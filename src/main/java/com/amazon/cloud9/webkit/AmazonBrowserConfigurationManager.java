package com.amazon.cloud9.webkit;

import java.util.Map;

/**
 * Manages the local configuration of the browser.
 */
public abstract class AmazonBrowserConfigurationManager {

    /**
     * Associates the keyValuePairs with the configName
     *
     * @param configName Name of the config
     * @param keyValuePairs key-value overrides of the configuration
     */
    public abstract void setConfigForConfiguration(String configName,
        Map<String, String> keyValuePairs);

    /**
     * Associates a key-value override for the configuration of the configName
     *
     * @param configuration Name of the config
     * @param key Key of the config
     * @param value Corresponding value of the config
     */
    public abstract void setConfigKeyAndValueForConfiguration(String configuration,
        String key, String value);
}
