// Stand-in for the Chromium engine's org.chromium.content_public.browser.NavigationHistory: a copy of a web
// contents' back/forward list (its entries' URLs) and the current index.
package org.chromium.content_public.browser;

import java.util.ArrayList;
import java.util.List;

public class NavigationHistory {
    public final List<String> mUrls = new ArrayList<>();
    public int mCurrentEntryIndex;

    public int getEntryCount() {
        return mUrls.size();
    }

    public int getCurrentEntryIndex() {
        return mCurrentEntryIndex;
    }
}
