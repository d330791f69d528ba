// Stand-in for the engine's native reading list model behind the reading list entry points of J.N: the saved
// pages kept plainly in memory. The engine cannot archive a page here, so a page's offline address is its
// own; only web (http, https) pages can be saved. Each change is told to the bridge's observers.
package J;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$BridgeObserver;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import org.chromium.base.Callback;
import org.chromium.content_public.browser.WebContents;
import org.chromium.url.GURL;

import java.util.ArrayList;

public class ReadingListModel {
    private static final ArrayList<ReadingListBridge$ReadingListItem> sItems = new ArrayList<>();
    private static long sNextId = 1;

    static ReadingListBridge$ReadingListItem[] getItems() {
        return sItems.toArray(new ReadingListBridge$ReadingListItem[0]);
    }

    static ReadingListBridge$ReadingListItem getItemForUrl(String url) {
        for (ReadingListBridge$ReadingListItem item : sItems) {
            if (item.mOnlineUrl.equals(url) || item.mOfflineUrl.equals(url)) return item;
        }
        return null;
    }

    /** Saves the page of the web contents; null for a page that is no web page. */
    static ReadingListBridge$ReadingListItem add(ReadingListBridge bridge, WebContents webContents) {
        GURL url = webContents.getVisibleUrl();
        if (url == null || !url.mIsValid || !(url.mScheme.equals("http") || url.mScheme.equals("https"))) {
            return null;
        }
        ReadingListBridge$ReadingListItem old = getItemForUrl(url.getSpec());
        if (old != null) sItems.remove(old);
        ReadingListBridge$ReadingListItem item = new ReadingListBridge$ReadingListItem();
        item.mId = sNextId++;
        item.mTitle = webContents.getTitle();
        item.mOnlineUrl = url.getSpec();
        item.mOfflineUrl = url.getSpec();
        item.mCreationTimeMs = System.currentTimeMillis();
        sItems.add(item);
        notifyUpdated(bridge);
        return item;
    }

    static boolean remove(ReadingListBridge bridge, long id) {
        boolean removed = sItems.removeIf(item -> item.mId == id);
        if (removed) notifyUpdated(bridge);
        return removed;
    }

    static boolean removeAll(ReadingListBridge bridge) {
        boolean removed = !sItems.isEmpty();
        sItems.clear();
        if (removed) notifyUpdated(bridge);
        return removed;
    }

    private static void notifyUpdated(ReadingListBridge bridge) {
        for (ReadingListBridge$BridgeObserver observer : new ArrayList<>(bridge.mObservers)) {
            observer.onReadingListUpdated();
        }
    }

    @SuppressWarnings("unchecked")
    static void answer(Object callback, Object result) {
        ((Callback<Object>) callback).onResult(result);
    }
}
