/*
 * Forwards configuration writes to one native BrowserConfigurationManager created with this
 * instance. A write can be a single key and value or a whole map for a named configuration. This
 * class does not validate or store anything itself.
 */
package com.amazon.cloud9.webkit.embedded;

import com.amazon.android.chromium.content_extension.BrowserConfigurationManager;
import com.amazon.cloud9.webkit.AmazonBrowserConfigurationManager;

import java.util.Map;

public class EmbeddedBrowserConfigurationManager extends AmazonBrowserConfigurationManager {

    private static final String TAG = EmbeddedBrowserConfigurationManager.class.getName();

    private final BrowserConfigurationManager mNativeBrowserConfigurationManager;

    public EmbeddedBrowserConfigurationManager() {
        this.mNativeBrowserConfigurationManager = new BrowserConfigurationManager();
    }

    @Override
    public void setConfigKeyAndValueForConfiguration(String configurationName, String configurationKey, String configurationValue) {
        mNativeBrowserConfigurationManager.setConfigKeyAndValueForConfiguration(configurationName, configurationKey, configurationValue);
    }

    @Override
    public void setConfigForConfiguration(String configurationName, Map<String, String> configKeyAndValueMap) {
        mNativeBrowserConfigurationManager.setConfigForConfiguration(configurationName, configKeyAndValueMap);
    }
}
