/*
 * Callback for the result of a reading list removal, which emits a metric only when the Boolean
 * result is true. The int given to the constructor picks between the clear-all metric (0) and the
 * single-item metric (any other value).
 */
package com.amazon.slate.browser.startpage;

import org.chromium.base.Callback;

public final class ReadingListPresenter$4$1 implements Callback {
    // 0: whole list cleared, otherwise: a single item removed.
    public final int classId;

    private final void onItemRemoved(Boolean fileUriDeleted) {
        // A false result emits nothing. A null result would fail on unboxing.
        if (fileUriDeleted.booleanValue()) {
            SlateNativeStartPage.emitMetricCount(1, "ReadingList_itemRemoved");
        }
    }

    private final void onAllRemoved(Boolean objectsRemoved) {
        if (objectsRemoved.booleanValue()) {
            SlateNativeStartPage.emitMetricCount(1, "ReadingList_removedAll");
        }
    }

    @Override
    public final void onResult(Object t) {
        switch (this.classId) {
            case 0:
                onAllRemoved((Boolean) t);
                return;
            default:
                onItemRemoved((Boolean) t);
                return;
        }
    }

    public ReadingListPresenter$4$1(int i) {
        this.classId = i;
    }
}
