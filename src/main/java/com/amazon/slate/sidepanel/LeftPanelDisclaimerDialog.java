/*
 * Shows a confirmation dialog for the recommendations disclaimer and records histogram counts when
 * it is built, accepted and closed. Accepting forwards to the panel's recommendations controller,
 * which turns recommendations on and hides the disclaimer. The message gets a clickable span over
 * its link text. Tapping it opens a help page in a new tab, dismisses the dialog and closes the
 * drawer. onStart then gives the message view a link movement method, without which the span would
 * not react to taps.
 */
package com.amazon.slate.sidepanel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.amazon.components.assertion.DCheck;

import gen.base_module.R;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabCreator;

public final class LeftPanelDisclaimerDialog extends DialogFragment {

    /**
     * The panel whose controller and parent drawer the dialog acts on; the click handlers
     * dereference it.
     */
    public final LeftPanel mLeftPanel;

    public LeftPanelDisclaimerDialog(LeftPanel view) {
        mLeftPanel = view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DCheck.isNotNull(mLeftPanel);
        // Counted each time the dialog is built, including rebuilds.
        RecordHistogram.recordCount100Histogram( /* sample= */1, "LeftPanel.Disclaimer.Seen");
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(),
                R.style.ThemeOverlay_BrowserUI_AlertDialog);

        builder.setTitle(R.string.left_panel_disclaimer_dialog_header);
        builder.setPositiveButton(
                R.string.left_panel_disclaimer_dialog_enable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        RecordHistogram.recordCount100Histogram(
                                /* sample= */1, "LeftPanel.Disclaimer.Accepted");
                        LeftPanelRecommendationsController controller =
                                mLeftPanel.mRecommendationsController;
                        // With no controller, accepting only records the metric.
                        if (controller != null) {
                            controller.acceptAndRemoveDisclaimer();
                        }
                    }
                });

        builder.setNegativeButton(
                R.string.left_panel_disclaimer_dialog_close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Closing only records the metric; the disclaimer stays on the panel.
                        RecordHistogram.recordCount100Histogram(
                                /* sample= */1, "LeftPanel.Disclaimer.Closed");
                    }
                });

        String dialogText = getContext().getString(R.string.left_panel_disclaimer_dialog_text);
        DCheck.isNotNull(dialogText);
        SpannableString dialogMessage;
        // Falls back to an empty message so the dialog can still be built.
        if (dialogText == null) {
            dialogMessage = new SpannableString("");
        } else {
            dialogMessage = new SpannableString(dialogText);
            String dialogLinkText = getContext().getString(R.string.left_panel_disclaimer_dialog_link_text);
            DCheck.isNotNull(dialogLinkText);
            if (dialogLinkText != null) {
                // lastIndexOf selects the final occurrence, so if the link text appears more than
                // once only the last one is clickable. Example: a 40-character text ending in an
                // 8-character link text gives index 32 and a span from 32 to 40.
                int documentStartIndex = dialogText.lastIndexOf(dialogLinkText);
                if (documentStartIndex < 0) {
                    // Without a match the message is shown as plain text with no link.
                    DCheck.logException(
                            "Cannot find dialogLinkText in dialogText for LeftPanelDisclaimerDialog");
                } else {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            ChromeActivity activity = (ChromeActivity) getActivity();
                            DCheck.isNotNull(activity);
                            if (activity == null) {
                                return;
                            }

                            TabCreator tabCreator = activity.getCurrentTabCreator();
                            DCheck.isNotNull(tabCreator);
                            if (tabCreator == null) {
                                return;
                            }

                            String url =
                                    "https://help.example/customer/display.html?nodeId=200775270";
                            // The page opens as a new tab launched from the browser UI.
                            tabCreator.launchUrl(TabLaunchType.FROM_CHROME_UI, url);

                            // The dialog is dismissed first, then the start drawer holding the
                            // panel is closed; the panel's parent must be a DrawerLayout.
                            dismiss();
                            DrawerLayout drawer =
                                    (DrawerLayout)
                                            mLeftPanel.getParent();
                            drawer.closeDrawer(Gravity.START, /* animate= */ true);
                        }
                    };
                    // Exclusive bounds keep text inserted at either edge outside the span.
                    dialogMessage.setSpan(clickableSpan, documentStartIndex,
                            documentStartIndex + dialogLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        builder.setMessage(dialogMessage);
        return builder.create();
    }

    @Override
    public void onStart() {
        // Runs once the dialog exists, so its message TextView can be found here but not while the
        // builder is being set up.
        super.onStart();
        TextView textView;
        Dialog currentDialog = getDialog();
        DCheck.isNotNull(currentDialog);
        if (currentDialog == null) {
            return;
        }
        textView = currentDialog.findViewById(android.R.id.message);
        DCheck.isNotNull(textView);
        if (textView == null) {
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
