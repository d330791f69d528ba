/*
 * Opens the sort menu or the clear-list dialog when one of the reading list's header buttons is
 * clicked. The constructor's int picks the action once, and onClick routes on it each time. Both
 * actions reach the shared presenter for its activity or for the listener that applies the choice.
 */
package com.amazon.slate.browser.startpage;

import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;

import gen.base_module.R;

public final class ReadingListPresenter$1 implements View.OnClickListener {
    // 0: sort button, otherwise: clear button.
    public final int classId;
    public final ReadingListPresenter mPresenter;

    private final void showClearDialog(View view) {
        // The dialog uses the presenter's activity, not the clicked view's context. Clear hands
        // the presenter to the listener that empties the list, and cancel gets a listener that
        // does nothing.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this.mPresenter.mActivity, R.style.ThemeOverlay_BrowserUI_AlertDialog);
        builder.setMessage(R.string.readinglist_clear_readinglist_dialog_header);
        builder.setPositiveButton(R.string.readinglist_clear_readinglist_dialog_clear,
                new ReadingListPresenter$4(this.mPresenter));
        builder.setNegativeButton(R.string.readinglist_clear_readinglist_dialog_cancel,
                new ReadingListPresenter$5());
        builder.create().show();
    }

    private final void showSortMenu(View view) {
        // The sort metric is counted when the menu opens, whether or not an order is then picked.
        SlateNativeStartPage.emitMetricCount(1, "ReadingListClicks_sort");
        PopupMenu menu = new PopupMenu(view.getContext(), view);
        menu.inflate(R.menu.startpage_sort_menu);
        // The chosen menu item goes back to the presenter, whose onSortBy stores the order and
        // reloads the list.
        menu.setOnMenuItemClickListener(new SortByMenu.ItemClickListener(this.mPresenter));
        menu.show();
    }

    @Override
    public final void onClick(View view) {
        switch (this.classId) {
            case 0:
                showSortMenu(view);
                return;
            default:
                showClearDialog(view);
                return;
        }
    }

    public ReadingListPresenter$1(ReadingListPresenter readinglistpresenter, int i) {
        this.classId = i;
        this.mPresenter = readinglistpresenter;
    }
}
