/*
 * Shows a star-rating dialog whose rating bar starts at the last submitted rating from the
 * key-value store, with submit disabled while the rounded rating is 0. Submitting records the
 * rounded rating as a count metric, stores it for the next opening, emits a submit metric,
 * dismisses the dialog and shows a snackbar through mAction's activity. The close icon sets a flag
 * before dismissing, and onDismiss checks that flag so that every other dismissal is counted as
 * TouchDismiss. mAction is read when submit is clicked, so it must be assigned by then.
 */
package com.amazon.slate.browser.starratingfeedbackwidget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.actions.OpenStarRatingFeedbackDialogAction;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.chrome.browser.ui.messages.snackbar.Snackbar;

public class StarRatingFeedbackDialog extends DialogFragment {
    public View mDialogView;
    /**
     * Mirrors the submit button's enabled state, so the rating listener restyles the button only
     * when that state actually changes.
     */
    public boolean mIsSubmitButtonEnabled;
    /**
     * Set only by the close icon's listener and read in onDismiss to tell that dismissal apart
     * from the others.
     */
    public boolean mIsDismissButtonClicked;

    public final KeyValueStoreManager mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("StarRatingFeedbackDialog");
    public OpenStarRatingFeedbackDialogAction mAction;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!(getActivity() instanceof SlateActivity)) {
            // DialogFragments containing this dialog are only ever shown by Slate Activity instances
            DCheck.logException();
        }
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
        mDialogView = getActivity().getLayoutInflater().inflate(R.layout.star_rating_feedback_dialog, null);
        RatingBar ratingBar = mDialogView.findViewById(R.id.ratingBar);
        // Defaults to 0 when nothing has been stored yet, which leaves submit disabled by the
        // check below.
        ratingBar.setRating(mKeyValueStoreManager.readInt("StarRatingLastRating", 0));
        ImageView dismissButton = mDialogView.findViewById(R.id.star_rating_dismiss_button);
        Button submitButton = mDialogView.findViewById(R.id.submitRating);
        mIsSubmitButtonEnabled = true;
        // disable the submit button when the rounded rating is 0, i.e. a rating within
        // [0, 0.5) is selected
        int selectedStars = Math.round(ratingBar.getRating());
        if (selectedStars == 0) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(submitButton.getContext().getResources().getColor(R.color.disabled_text_color));
            mIsSubmitButtonEnabled = false;
        }
        builder.setView(mDialogView);
        final AlertDialog dialog = builder.create();

        dismissButton.setOnClickListener(v -> {
            mMetricReporter.emitMetric(1, "ButtonDismiss");
            mIsDismissButtonClicked = true;
            dialog.dismiss();
        });

        submitButton.setOnClickListener(v -> {
            NativeMetrics metrics = Metrics.newInstance("StarRatingFeedback");
            // Math.round rounds half up, so a rating of 3.5 is recorded as 4.
            metrics.addCount("StarRating", Math.round(ratingBar.getRating()), Unit.NONE);
            metrics.close();
            // persist the current star rating that the user provides if the submit button
            // is clicked. so next time the dialog automatically displays the same star(s) selected
            mKeyValueStoreManager.writeInt(Math.round(ratingBar.getRating()), "StarRatingLastRating");
            mMetricReporter.emitMetric(1, "ButtonSubmit");
            dialog.dismiss();
            mAction.mActivity.getSnackbarManager().showSnackbar(Snackbar.make(getActivity().getString(R.string.star_rating_submitted), mAction, 0, -1));
        });

        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> {
            // Only a new rating of exactly 0 disables submit here.
            if ((rating == 0.0f && Math.round(ratingBar1.getRating()) == 0)) {
                submitButton.setEnabled(false);
                submitButton.setTextColor(submitButton.getContext().getResources().getColor(R.color.disabled_text_color));
                mIsSubmitButtonEnabled = false;
            }
            // Any positive rating re-enables submit, for example 0.5, which submit would then
            // record as round(0.5) = 1.
            if (!mIsSubmitButtonEnabled && rating > 0) {
                submitButton.setEnabled(true);
                submitButton.setTextColor(submitButton.getContext().getResources().getColor(R.color.star_rating_submit_rating_btn_color));
                mIsSubmitButtonEnabled = true;
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // This also runs after submit, because submit dismisses without setting the flag, so that
        // path emits TouchDismiss as well.
        if (!mIsDismissButtonClicked) {
            mMetricReporter.emitMetric(1, "TouchDismiss");
        }
        super.onDismiss(dialog);
    }
}
