/*
 * Presents a disclaimer dialog for the right panel's recommendations and records the user's answer
 * in shared preferences plus a metric. Accepting stores acceptance, removes the disclaimer view
 * from the panel, reveals the recommendations toggle, turns recommendations on if they were off,
 * and initializes the panel and its suggested search. Dismissing, by the close button or by
 * cancelling, turns recommendations off.
 */
package com.amazon.slate.sidepanel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.preferences.PreferenceUtils;

import gen.base_module.R;

public class RightPanelDisclaimerDialog extends DialogFragment {
    /**
     * Looked up from the activity when the dialog is created; the cancel and button handlers all
     * dereference it, so they rely on onCreateDialog having run first.
     */
    public RightPanel mRightPanel;

    /**
     * Cancelling the dialog, such as by back press, records the same outcome as the close button.
     */
    @Override
    public void onCancel(DialogInterface unused) {
        PreferenceUtils.setSharedPreference("RightPanelShowRecommendations", false);
        mRightPanel.mMetricReporter.emitMetric("DisclaimerDismiss", 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mRightPanel = (RightPanel) getActivity().findViewById(R.id.right_panel);
        DCheck.isNotNull(mRightPanel);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.SlateAlertDialogTheme);
        builder.setTitle(R.string.right_panel_disclaimer_dialog_header);
        builder.setPositiveButton(R.string.right_panel_disclaimer_dialog_enable,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PreferenceUtils.setSharedPreference("RightPanelAcceptDisclaimer", true);
                        mRightPanel.mMetricReporter.emitMetric("DisclaimerAccept", 1);
                        mRightPanel.mMainArea.removeView(mRightPanel.mDisclaimer);
                        mRightPanel.findViewById(R.id.recommendations_toggle)
                                .setVisibility(View.VISIBLE);
                        if (!RightPanel.isRecommendationEnabled()) {
                            PreferenceUtils.setSharedPreference(
                                    "RightPanelShowRecommendations", true);
                        }
                        // Initialization runs only after the disclaimer view is removed and both
                        // preferences are written.
                        mRightPanel.initialize();
                        mRightPanel.initSuggestedSearch();
                    }
                });
        builder.setNegativeButton(R.string.right_panel_disclaimer_dialog_close,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        PreferenceUtils.setSharedPreference("RightPanelShowRecommendations", false);
                        mRightPanel.mMetricReporter.emitMetric("DisclaimerDismiss", 1);
                    }
                });
        builder.setMessage(R.string.right_panel_disclaimer_dialog_text);
        return builder.create();
    }
}
