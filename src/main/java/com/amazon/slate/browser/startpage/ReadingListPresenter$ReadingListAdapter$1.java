/*
 * Opens a reading-list entry when its row is tapped.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

public final class ReadingListPresenter$ReadingListAdapter$1 implements View.OnClickListener {
    public final ReadingListBridge$ReadingListItem item;
    public final ReadingListPresenter$ReadingListAdapter mAdapter;

    public ReadingListPresenter$ReadingListAdapter$1(ReadingListPresenter$ReadingListAdapter readinglistadapter,
            ReadingListBridge$ReadingListItem readinglistitem) {
        this.item = readinglistitem;
        this.mAdapter = readinglistadapter;
    }

    @Override
    public final void onClick(View v) {
        SlateNativeStartPage.emitMetricCount(1, "ReadingListClicks_item");
        // The row opens the item's offline URL, while the icon, title sort and description all use
        // mOnlineUrl.
        this.mAdapter.mPresenter.mStartPageUtils.loadUrl(this.item.mOfflineUrl);
    }
}
