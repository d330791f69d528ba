/*
 * Builds an indefinite bottom Snackbar whose text is a bold title, a blank line and a message
 * holding a tappable privacy-policy link, and reports metrics for dismissal, the OK button and
 * link taps. The constructor reads the strings from the container's context, joins them, and lets
 * SpanApplier replace the title and link markers with a bold span and a clickable span. Both the
 * OK button and the link go through dismiss(), so each tap emits the Dismissed metric before its
 * own metric. If the title or message is missing, no Snackbar is built and dismiss() does nothing.
 */
package com.amazon.slate.tutorial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.metrics.MetricReporter;
import com.google.android.material.snackbar.Snackbar;

import gen.base_module.R;

import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.chrome.browser.ui.BottomContainer;
import org.chromium.ui.text.SpanApplier;
import org.chromium.ui.text.SpanApplier$SpanInfo;

/**
 * Displays an in-product popup.
 */
public final class TabletPrivacyOptOutToast {
    public static final int TOAST_TITLE_ID = R.string.privacy_opt_out_tutorial_bubble_title;
    public static final int TOAST_MESSAGE_ID = R.string.privacy_opt_out_tutorial_bubble_message;
    public static final int PRIVACY_OPT_OUT_POLICY_LINK =
            R.string.privacy_opt_out_tutorial_bubble_link;
    public static final int TOAST_ACTION_ID = R.string.ok_button;
    public static final int TOAST_BACKGROUND_COLOR = R.color.snackbar_background_color;
    public static final int TOAST_TEXT_COLOR = R.color.snackbar_text_color;
    public static final int TOAST_BUTTON_COLOR = R.color.snackbar_button_color;
    public final MetricReporter mMetricReporter;
    public final Snackbar mSnackBar;
    public final TabCreator mTabCreator;
    public final String mFaqLinkUrl;
    /**
     * Inner class, so it reads mTabCreator and mFaqLinkUrl at tap time rather than capturing them;
     * mFaqLinkUrl is assigned after this span is created, yet is set by the time a tap can happen.
     */
    private final class PrivacyPolicyClickableSpan extends ClickableSpan {
        private final int mColor;

        public PrivacyPolicyClickableSpan(int color) {
            mColor = color;
        }

        @Override
        public void onClick(View widget) {
            // Dismisses first, so the Snackbar closes and Dismissed is emitted even when there is
            // no tab creator to open the policy page.
            dismiss();
            TabCreator tabCreator = mTabCreator;
            if (tabCreator != null) {
                tabCreator.launchUrl(TabLaunchType.FROM_CHROME_UI, mFaqLinkUrl);
                // Emitted only when a tab was actually launched; a null tab creator yields just
                // the Dismissed metric.
                mMetricReporter.emitMetric(1, "TabletPrivacyOptOutToast.PolicyLinkClicked");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link look (link colour and underline); only the colour is
            // then overridden with the button colour, so the underline stays.
            super.updateDrawState(ds);
            ds.setColor(mColor);
        }
    }

    public TabletPrivacyOptOutToast(
            BottomContainer bottomContainer, TabCreator tabCreator, MetricReporter metricReporter) {
        mTabCreator = tabCreator;
        Context context = bottomContainer.getContext();
        DCheck.isNotNull(context);
        Resources res = context.getResources();
        DCheck.isNotNull(res);

        String toastTitle = context.getString(TOAST_TITLE_ID);
        if (toastTitle == null) DCheck.logException();
        String toastMessage = context.getString(TOAST_MESSAGE_ID);
        if (toastMessage == null) DCheck.logException();

        Snackbar toast = null;
        SpannableString spannableMessage = null;
        // Both strings are required; with either one null the message stays null and no Snackbar
        // is made.
        if (toastTitle != null && toastMessage != null) {
            spannableMessage =
                    SpanApplier.applySpans(
                            toastTitle + "\n\n" + toastMessage,
                            new SpanApplier$SpanInfo(
                                    new StyleSpan(Typeface.BOLD),
                                    "<title>",
                                    "</title>"),
                            new SpanApplier$SpanInfo(
                                    new PrivacyPolicyClickableSpan(
                                            res.getColor(TOAST_BUTTON_COLOR)),
                                    "<link>",
                                    "</link>"));
        }
        // An empty result also skips creation, leaving mSnackBar null.
        if (spannableMessage != null && spannableMessage.length() != 0) {
            toast = Snackbar.make(bottomContainer, spannableMessage, Snackbar.LENGTH_INDEFINITE);
            View toastView = toast.getView();
            // The lambda uses the constructor parameter, the same reporter later stored in
            // mMetricReporter; a tap emits Dismissed, then ActionButtonClicked.
            toast.setAction(TOAST_ACTION_ID, v -> {
                dismiss();
                metricReporter.emitMetric(1, "TabletPrivacyOptOutToast.ActionButtonClicked");
            });
            // Six lines leave room for the title, the blank separator line and a wrapped message
            // before truncation.
            toast.setTextMaxLines(6);
            toastView.setBackgroundTintList(
                    ColorStateList.valueOf(res.getColor(TOAST_BACKGROUND_COLOR)));
            toast.setTextColor(res.getColor(TOAST_TEXT_COLOR));
            toast.setActionTextColor(res.getColor(TOAST_BUTTON_COLOR));
            // Lets the policy link inside the message receive clicks.
            TextView messageView = (TextView) toastView.findViewById(R.id.snackbar_text);
            DCheck.isNotNull(messageView);
            if (messageView != null) {
                messageView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        mSnackBar = toast;

        // Reached with a null Snackbar when the strings were missing, which this check reports.
        DCheck.isNotNull(mSnackBar);
        String privacyPolicyUrl = context.getString(PRIVACY_OPT_OUT_POLICY_LINK);
        if (privacyPolicyUrl == null) DCheck.logException();
        // Stored for the link span, which reads it only when tapped.
        mFaqLinkUrl = privacyPolicyUrl;
        mMetricReporter = metricReporter;
    }

    /**
     * Dismisses the snack bar toast and reports the dismissal.
     */
    public final void dismiss() {
        // Guards the case where the constructor built no Snackbar, so calling dismiss() is then a
        // no-op that emits nothing.
        if (mSnackBar != null) {
            mSnackBar.dismiss();
            mMetricReporter.emitMetric(1, "TabletPrivacyOptOutToast.Dismissed");
        }
    }
}
