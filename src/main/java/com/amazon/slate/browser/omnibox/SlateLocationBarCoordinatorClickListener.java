/*
 * Handles clicks for two location-bar buttons with one listener class and picks the behaviour by
 * classId. For either button it first records in the key-value store that the feature was used,
 * but only when the mediator has a summary tutorial manager. It then acts through the mediator's
 * tablet layout and records a histogram. The summary button opens a popup menu whose summarize
 * item is enabled only for a summarizable page, and the other button asks the tablet to show the
 * simplified page.
 */
package com.amazon.slate.browser.omnibox;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.content.Context;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.toolbar.SlateLocationBarMediator;
import com.amazon.slate.browser.toolbar.SlateLocationBarTablet;
import com.amazon.slate.browser.toolbar.SlateLocationBarTablet$SummaryMenuItemClickListener;
import com.amazon.slate.summarizer.ActivityTabSummarizabilityProvider;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;

public final class SlateLocationBarCoordinatorClickListener implements View.OnClickListener {
    // 0: summary popup menu button; any other value: simplified page button.
    public final int classId;
    /**
     * Supplies the tablet layout, the tutorial manager and the summarizability state, read fresh
     * on each click.
     */
    public final SlateLocationBarMediator mediator;

    public SlateLocationBarCoordinatorClickListener(
            SlateLocationBarMediator mediator, int classId) {
        this.classId = classId;
        this.mediator = mediator;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        SlateLocationBarMediator mediator = this.mediator;
        switch (i) {
            case 0:
                // The pref is written only when a tutorial manager exists; without one, use of the
                // button is not recorded.
                if (mediator.mSummaryTutorialManager != null) {
                    KeyValueStoreManager$LazyHolder.INSTANCE
                            .writeBoolean("has_used_reading_assist_button_pref", true);
                }
                SlateLocationBarTablet slateLocationBarTablet = mediator.mSlateLocationBarTablet;
                ActivityTabSummarizabilityProvider summarizabilityProvider =
                        mediator.mActivityTabSummarizabilityProvider;
                // True only when the activity has a summary manager, a summarizability provider
                // exists and that provider reports the page summarizable; if any of these is
                // missing, summarizing is disabled.
                boolean isSummarizable =
                        (slateLocationBarTablet.getUnwrappedSlateActivity().mSummaryManager == null
                                        || summarizabilityProvider == null
                                        || !summarizabilityProvider.mIsSummarizable)
                                ? false
                                : true;
                Context context = view.getContext();
                PopupMenu mPopupMenu = new PopupMenu(context, view, R.style.SummaryPopupMenuStyle);
                // Icons are forced on the popup, so the items show icons.
                mPopupMenu.setForceShowIcon(true);
                new SupportMenuInflater(context)
                        .inflate(R.menu.summary_popup_menu, mPopupMenu.getMenu());
                // Menu item clicks go to the tablet's listener, which also receives the button the
                // menu is anchored to.
                mPopupMenu.setOnMenuItemClickListener(
                        new SlateLocationBarTablet$SummaryMenuItemClickListener(
                                slateLocationBarTablet, view));
                // The item is disabled rather than hidden, so the menu still opens when
                // summarizing is unavailable.
                mPopupMenu.getMenu().findItem(R.id.summarize_option).setEnabled(isSummarizable);
                mPopupMenu.show();
                RecordHistogram.recordExactLinearHistogram(
                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(1),
                        3,
                        "LocationBar.SummaryPopupMenu");
                return;
            default:
                if (mediator.mSummaryTutorialManager != null) {
                    KeyValueStoreManager$LazyHolder.INSTANCE
                            .writeBoolean("has_used_simplified_page_button_pref", true);
                }
                mediator.mSlateLocationBarTablet.maybeShowSimplifiedPage();
                // Each press records true, so this histogram counts button clicks.
                RecordHistogram.recordBooleanHistogram("LocationBar.ReaderModeButtonClick", true);
                return;
        }
    }
}
