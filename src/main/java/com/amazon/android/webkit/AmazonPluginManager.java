package com.amazon.android.webkit;

/**
 * Interface for notifying WebKitManager when plugins changed.
 */
public interface  AmazonPluginManager {

    /**
     * Permission used to make sure that only signed, system apps can add Plugins.
     */
    String PLUGIN_PERMISSION = "android.webkit.permission.PLUGIN";

    /**
     * Tells WebKitManager that PluginManager has changed the list of active plugins.
     * @param reloadOpenPages is set, doesn't require an app restart, but will require an application restart otherwise.
     */
    void refreshPlugins(boolean reloadOpenPages);
}
