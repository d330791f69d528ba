// Stand-in for the old Chromium engine's org.chromium.content.browser.NavigationHistory: a copy of a
// web contents' history and its current index.
package org.chromium.content.browser;

import java.util.ArrayList;
import java.util.List;

public class NavigationHistory {
    private final List<NavigationEntry> mEntries;
    private final int mCurrentEntryIndex;

    NavigationHistory(List<NavigationEntry> entries, int currentEntryIndex) {
        mEntries = new ArrayList<NavigationEntry>(entries);
        mCurrentEntryIndex = currentEntryIndex;
    }

    public int getEntryCount() {
        return mEntries.size();
    }

    public NavigationEntry getEntryAtIndex(int index) {
        return mEntries.get(index);
    }

    public int getCurrentEntryIndex() {
        return mCurrentEntryIndex;
    }
}
