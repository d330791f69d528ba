/*
 * Removes one reading-list item when its row's remove button is tapped.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.view.View;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

public final class ReadingListPresenter$ReadingListAdapter$3 implements View.OnClickListener {
    public final ReadingListBridge$ReadingListItem item;
    public final ReadingListPresenter$ReadingListAdapter mAdapter;

    public ReadingListPresenter$ReadingListAdapter$3(ReadingListPresenter$ReadingListAdapter readinglistadapter,
            ReadingListBridge$ReadingListItem readinglistitem) {
        this.item = readinglistitem;
        this.mAdapter = readinglistadapter;
    }

    @Override
    public final void onClick(View view) {
        // The click metric counts every tap, while the removal metric counts only removals whose
        // callback result is true.
        SlateNativeStartPage.emitMetricCount(1, "ReadingList_itemRemoveClick");
        ReadingListBridge bridge = this.mAdapter.mPresenter.mBridge;
        // The removal is sent by the item's mId. A classId of 1 makes the callback count the
        // single-item metric.
        N.Mh0qt_t5(bridge.mNativeBridge, bridge, this.item.mId, new ReadingListPresenter$4$1(1));
    }
}
