/*
 * Routes summarization results to the panel fragment registered under the tag "SummaryPanel" in
 * the given FragmentManager. If such a panel exists, it is updated in place through showSummary or
 * showError. Otherwise a new panel is created with the state and its payload in the arguments, and
 * shown under the same tag so that later lookups find it.
 */
package com.amazon.slate.summarizer;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Optional;

/** Class for displaying and manipulating SummaryPanel */
public final class SummaryPanelPresenter {
    public final FragmentManager mFragmentManager;

    public SummaryPanelPresenter(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
    }

    /**
     * Returns null when no fragment has the tag, or when the tagged fragment is some other type.
     */
    public final SummaryPanel getSummaryPanel() {
        SummaryPanel summaryPanel = null;
        Fragment existingBottomSheetDialogFragment =
                mFragmentManager.findFragmentByTag("SummaryPanel");
        if (existingBottomSheetDialogFragment instanceof SummaryPanel) {
            summaryPanel = (SummaryPanel) existingBottomSheetDialogFragment;
        }
        return summaryPanel;
    }

    public final void onSummarizationRequestError(int errorCode) {
        final Optional<SummaryPanel> currentSummaryPanel =
                Optional.ofNullable(getSummaryPanel());

        if (currentSummaryPanel.isPresent()) {
            currentSummaryPanel.get().showError(errorCode);
        } else {
            // A new panel has no view yet, so the error code goes into its arguments.
            // onViewCreated reads it there and calls showError.
            SummaryPanel summaryPanel = new SummaryPanel();
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "summary_panel_state", SummaryPanel.SummaryPanelState.ERROR);
            bundle.putInt("summary_panel_error", errorCode);
            summaryPanel.setArguments(bundle);
            summaryPanel.show(mFragmentManager, "SummaryPanel");
        }
    }

    public final void onSummarizationRequestSuccess(String summary) {
        final Optional<SummaryPanel> currentSummaryPanel =
                Optional.ofNullable(getSummaryPanel());

        if (currentSummaryPanel.isPresent()) {
            currentSummaryPanel.get().showSummary(summary);
        } else {
            // Same pattern for a summary: onViewCreated calls showSummary only when this string is
            // non-null.
            SummaryPanel summaryPanel = new SummaryPanel();
            Bundle bundle = new Bundle();
            bundle.putSerializable(
                    "summary_panel_state", SummaryPanel.SummaryPanelState.SUMMARY);
            bundle.putString("summary_panel_summary", summary);
            summaryPanel.setArguments(bundle);
            summaryPanel.show(mFragmentManager, "SummaryPanel");
        }
    }
}
