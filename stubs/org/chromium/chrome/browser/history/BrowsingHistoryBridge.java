// Stand-in for the Chromium engine's org.chromium.chrome.browser.history.BrowsingHistoryBridge and its native
// side: the engine keeps the browsing history and answers a query with the visits whose title or URL holds the
// query text, latest first. Here that history is kept plainly in sItems; each answer is posted to the main
// thread, as the engine posts it.
package org.chromium.chrome.browser.history;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BrowsingHistoryBridge {
    /** The browsing history, latest visit first. */
    public static final List<HistoryItem> sItems = new CopyOnWriteArrayList<>();

    public void removeItems() {}
    public long mNativeHistoryBridge;
    public org.chromium.chrome.browser.history.HistoryProvider$BrowsingHistoryObserver mObserver;
    public BrowsingHistoryBridge() {}
    public BrowsingHistoryBridge(org.chromium.chrome.browser.profiles.Profile a0) {}

    /** Answers the observer with the visits whose title or URL holds the query (all of them for none). */
    public void queryHistory(String query) {
        String words = query == null ? "" : query.toLowerCase(Locale.ROOT);
        List<HistoryItem> found = new ArrayList<>();
        for (HistoryItem item : sItems) {
            if (String.valueOf(item.mTitle).toLowerCase(Locale.ROOT).contains(words)
                    || item.mUrl.getSpec().toLowerCase(Locale.ROOT).contains(words)) {
                found.add(item);
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mObserver != null) mObserver.onQueryHistoryComplete(found, false);
        });
    }
}
