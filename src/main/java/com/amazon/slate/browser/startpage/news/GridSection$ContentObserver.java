/*
 * Passes a content provider's callbacks on to its GridSection as adapter range and state
 * notifications. It keeps the section's mTotalOffset in step with the rows already announced.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;

public final class GridSection$ContentObserver implements ContentProvider$Observer {
    public final GridSection section;

    public GridSection$ContentObserver(GridSection section) {
        this.section = section;
    }

    @Override
    public final void onContentAdded(int count) {
        GridSection section = this.section;
        // The first batch announces the whole section, header row included; for example, a header
        // plus 6 items inserts 7 rows at 0.
        if (section.mTotalOffset == 0) {
            count = section.getSize();
        }
        section.notifyRangeInserted(section.mTotalOffset, count);
        section.notifyContentReady();
        if (section.mTotalOffset == 0) {
            // Shown fires only for the first batch, while the offset is still zero.
            section.mMetricReporter.emitMetric(1, "Shown");
        }
        if (count > 0) {
            section.mMetricReporter.emitMetric(count, "Shown.Count");
        }
        section.mTotalOffset += count;
    }

    @Override
    public final void onContentChanged() {
        this.section.notifyStateChanged();
    }

    @Override
    public final void onContentRangeInserted(int position) {
        GridSection section = this.section;
        // Positions past the announced rows are ignored; with an offset of 5, inserts at 0 through
        // 5 are accepted.
        if (section.mTotalOffset < position) {
            return;
        }
        section.notifyRangeInserted(position, 1);
        section.mTotalOffset++;
    }

    @Override
    public final void onContentRangeRemoved(int position) {
        GridSection section = this.section;
        // Removal needs an announced row at the position; with an offset of 5, position 4 is
        // removed and position 5 is ignored.
        if (section.mTotalOffset < position + 1) {
            return;
        }
        section.notifyRangeRemoved(position, 1);
        section.mTotalOffset--;
    }

    @Override
    public final void onFetchError() {
        GridSection section = this.section;
        section.mIsEmpty = true;
        section.notifyStateChanged();
        section.notifyUserReadyStateReached();
    }

    @Override
    public final void onNoFetchDone() {
        this.section.notifyUserReadyStateReached();
    }
}
