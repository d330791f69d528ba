// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.BrowsingHistoryBridge: the profile's
// browsing history, kept plainly in memory (a visit per URL, the latest first); queries answer the observer
// on the UI thread, as the engine's history service does.
package org.chromium.chrome.browser.history;

import org.chromium.base.ThreadUtils;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BrowsingHistoryBridge {
    /** The regular profile's visits by URL, oldest first. */
    public static final LinkedHashMap<String, HistoryItem> sVisits = new LinkedHashMap<>();

    public long mNativeHistoryBridge;
    public org.chromium.chrome.browser.history.HistoryProvider$BrowsingHistoryObserver mObserver;
    private final List<String> mItemsToRemove = new ArrayList<>();

    public BrowsingHistoryBridge() {}
    public BrowsingHistoryBridge(org.chromium.chrome.browser.profiles.Profile a0) {}

    /** A page a tab of the regular profile finished navigating to. */
    public static synchronized void recordVisit(GURL url, String title) {
        String spec = url.getSpec();
        sVisits.remove(spec);
        sVisits.put(spec, new HistoryItem(url, url.getHost(), title == null ? spec : title, System.currentTimeMillis()));
    }

    /** Removes the visits since the given time (the browsing-data side's history deletion). */
    public static synchronized void deleteVisitsSince(long sinceMillis) {
        sVisits.values().removeIf(item -> item.mMostRecentJavaTimestamp >= sinceMillis);
    }

    /** The visits whose URL or title holds the query, the latest first, handed to the observer. */
    public void queryHistory(List<HistoryItem> items, String query) {
        synchronized (BrowsingHistoryBridge.class) {
            String words = query == null ? "" : query.toLowerCase(Locale.ROOT);
            for (HistoryItem item : sVisits.values()) {
                if (item.mUrl.getSpec().toLowerCase(Locale.ROOT).contains(words)
                        || String.valueOf(item.mTitle).toLowerCase(Locale.ROOT).contains(words)) {
                    items.add(0, item);
                }
            }
        }
        ThreadUtils.postOnUiThread(() -> { if (mObserver != null) mObserver.onQueryHistoryComplete(items, false); });
    }

    public void markItemForRemoval(GURL url) {
        mItemsToRemove.add(url.getSpec());
    }

    public void removeItems() {
        synchronized (BrowsingHistoryBridge.class) {
            sVisits.keySet().removeAll(mItemsToRemove);
        }
        mItemsToRemove.clear();
        ThreadUtils.postOnUiThread(() -> { if (mObserver != null) mObserver.onHistoryDeleted(); });
    }
}
