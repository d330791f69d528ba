/*
 * Presents a Chromium NavigationHistory through the back/forward list API. The superclass is given
 * an empty list and index 0. Every overridden query instead reads the wrapped history, so results
 * reflect that history object rather than the superclass state. Items are built anew by
 * createWebHistoryItem on each lookup, so repeated calls return distinct but equal-content
 * objects. All public queries synchronize on this instance.
 */
package com.amazon.android.webkit.embedded;

import com.amazon.android.webkit.AmazonPageTransitionTypes;
import com.amazon.android.webkit.AmazonWebBackForwardList;
import com.amazon.android.webkit.AmazonWebHistoryItem;

import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.ArrayList;

import org.chromium.content.browser.NavigationEntry;
import org.chromium.content.browser.NavigationHistory;

public class EmbeddedWebBackForwardList extends AmazonWebBackForwardList {
    private final NavigationHistory navigationHistory;

    public EmbeddedWebBackForwardList(NavigationHistory navigationHistory) {
        super(new ArrayList<>(), 0);
        this.navigationHistory = navigationHistory;
    }

    @Override public synchronized int getCurrentIndex() {
        return this.navigationHistory.getCurrentEntryIndex();
    }

    /**
     * A negative current index (no current entry) yields null rather than a lookup. The index is
     * read twice, once for the check and once for the fetch.
     */
    @Override public synchronized AmazonWebHistoryItem getCurrentItem() {
        if (getCurrentIndex() < 0) {
            return null;
        }

        return createWebHistoryItem(this.navigationHistory.getEntryAtIndex(getCurrentIndex()));
    }

    @Override public synchronized AmazonWebHistoryItem getItemAtIndex(int index) {
        // Out-of-range indices return null instead of throwing. For example, with 3 entries, index
        // 3 or -1 gives null, while 0 to 2 give items.
        if (index < 0 || index >= this.navigationHistory.getEntryCount()) {
            return null;
        }

        return createWebHistoryItem(this.navigationHistory.getEntryAtIndex(index));
    }

    @Override public synchronized int getSize() {
        return this.navigationHistory.getEntryCount();
    }

    /**
     * Copies favicon, original URL, title, URL and flattened state from the entry. It passes a
     * fixed 0 as the second constructor argument and maps Chromium's transition id through
     * AmazonPageTransitionTypes.fromTransitionId.
     */
    static AmazonWebHistoryItem createWebHistoryItem(@NonNull NavigationEntry chromiumNavigationEntry) {
        return new AmazonWebHistoryItem(chromiumNavigationEntry.getFavicon(), 0,
                chromiumNavigationEntry.getOriginalUrl(), chromiumNavigationEntry.getTitle(), chromiumNavigationEntry.getUrl(),
                chromiumNavigationEntry.getFlattenedData(),
                AmazonPageTransitionTypes.fromTransitionId(chromiumNavigationEntry.getTransitionType()));
    }
}
