// Stand-in for the Chromium engine's org.chromium.chrome.browser.price_tracking.PriceDropNotificationManagerImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.price_tracking;

public class PriceDropNotificationManagerImpl {
    public PriceDropNotificationManagerImpl() {}
    public PriceDropNotificationManagerImpl(org.chromium.chrome.browser.profiles.Profile a0) {}
}
