package com.amazon.slate.browser.toolbar;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.amazon.slate.summarizer.SummaryManager;

import gen.base_module.R;

/**
 * Answers a pick in the summary popup menu of the location bar's summary button: the summarize
 * option asks the window's summary manager for a summary of the current page.
 */
public final class SlateLocationBarTablet$SummaryMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SlateLocationBarTablet mLocationBar;
    public final View mAnchorView;

    public SlateLocationBarTablet$SummaryMenuItemClickListener(SlateLocationBarTablet slateLocationBarTablet, View view) {
        this.mLocationBar = slateLocationBarTablet;
        this.mAnchorView = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.summarize_option) {
            return false;
        }
        SummaryManager summaryManager = this.mLocationBar.getUnwrappedSlateActivity().mSummaryManager;
        if (summaryManager != null) {
            summaryManager.onSummarizationRequest();
        }
        return true;
    }
}
