package com.amazon.slate.preferences.cloud;

/**
 * Interface used to allow a client to implement their own event action upon a switch from
 * enable to disable, or vice versa, of Silk's cloud features
 */
public interface CloudFeaturesChangeListener {
    /** Callback method implemented as the event action for enabling cloud features */
    public void onEnable();

    /** Callback method implemented as the event action for disabling cloud features */
    public void onDisable();
}
