package com.amazon.slate.preferences.privacy;

/** Interface to access the safe browsing preference. */
public interface SafeBrowsingSelector {
    /**
     * Clicks the safe browsing switch so its change listener runs as on a real tap.
     */
    void clickSafeBrowsingPref();
}
