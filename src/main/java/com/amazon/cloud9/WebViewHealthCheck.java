package com.amazon.cloud9;

/**
 * Tells whether the web views of one browser activity stayed healthy, so that the tabs it persists
 * can be trusted on the next start.
 */
public interface WebViewHealthCheck {

    boolean isHealthy();

    /**
     * Called once the activity that owns this check is destroyed.
     */
    void onPostDestroy();
}
