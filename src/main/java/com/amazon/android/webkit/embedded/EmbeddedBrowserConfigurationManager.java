/*
 * Forwards browser configuration updates to a native BrowserConfigurationManager. Each instance
 * creates that manager in its constructor and keeps it for its lifetime, and stores or checks no
 * values on the Java side.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.chromium.content_extension.BrowserConfigurationManager;
import com.amazon.android.webkit.AmazonBrowserConfigurationManager;

import java.util.Map;

public class EmbeddedBrowserConfigurationManager extends AmazonBrowserConfigurationManager {

    private static final String TAG = EmbeddedBrowserConfigurationManager.class.getName();

    private final BrowserConfigurationManager mNativeBrowserConfigurationManager;

    public EmbeddedBrowserConfigurationManager() {
        mNativeBrowserConfigurationManager = new BrowserConfigurationManager();
    }

    @Override
    public void setConfigKeyAndValueForConfiguration(String configurationName, String configKey, String configKeyValue) {
        // The three strings pass through unchanged, and no argument is checked here before the
        // native call.
        mNativeBrowserConfigurationManager.setConfigKeyAndValueForConfiguration(
                configurationName, configKey, configKeyValue);
    }

    @Override
    public void setConfigForConfiguration(String configurationName, Map<String, String> config) {
        mNativeBrowserConfigurationManager.setConfigForConfiguration(configurationName, config);
    }

}
