package com.amazon.android.webkit;

import java.util.Map;

/*
 * AmazonBrowserConfigurationManager 
 *
 * The AmazonBrowserConfigurationManager provides APIs to change the configuration files in run time.
 */

@SuppressWarnings("unused")
public abstract class AmazonBrowserConfigurationManager {

    /**
     * Sets one key in config file. Values are overwritten if key already exist 
     *
     * @param configName configuration file to be updated
     * @param configKey key to be inserted / updated into config file.
     * @param configValue value to be set to key. If key does not exist it will be created 
     */
    public abstract void setConfigKeyAndValueForConfiguration(String configName, String configKey, String configValue);

    /**
     * Replaces the configuration file with the new map.
     *
     * @param configName configuration file to be updated.
     * @param configMap map holding key and value of the configuration. 
     */
    public abstract void setConfigForConfiguration(String configName, Map<String, String> configMap);
}
