/*
 * Shows the context menu when a reading-list row is long-pressed. The menu acts on the item's
 * offline URL and offers new tab, private tab and copy link.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;

import gen.base_module.R;

public final class ReadingListPresenter$ReadingListAdapter$2 implements View.OnLongClickListener {
    public final ReadingListBridge$ReadingListItem item;
    public final ReadingListPresenter$ReadingListAdapter mAdapter;

    public ReadingListPresenter$ReadingListAdapter$2(ReadingListPresenter$ReadingListAdapter readinglistadapter,
            ReadingListBridge$ReadingListItem readinglistitem) {
        this.item = readinglistitem;
        this.mAdapter = readinglistadapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.mAdapter.mPresenter.mStartPageUtils.showLongPressMenu(view, this.item.mOfflineUrl,
                new int[] {R.id.new_tab, R.id.private_tab, R.id.copy_link});
        // Returning true consumes the long press, so the row's click listener does not also fire
        // and open the item.
        return true;
    }
}
