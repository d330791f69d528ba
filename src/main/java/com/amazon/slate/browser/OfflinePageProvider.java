package com.amazon.slate.browser;

import org.chromium.chrome.browser.offlinepages.OfflinePageBridge;

/**
 * Class for providing OfflinePage-related services and data.
 */
public interface OfflinePageProvider {
    /**
     * Returned bridge may be null.
     */
    public OfflinePageBridge getOfflinePageBridge();
}
