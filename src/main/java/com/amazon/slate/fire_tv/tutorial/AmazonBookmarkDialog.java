/*
 * Builds a dialog asking whether to add the Amazon bookmark and records each step (Show, Cancel,
 * Add, Dismissed) in count histograms. The Yes button hands the activity's
 * FireTvAmazonBookmarkProvider to its DefaultBookmarkController when both exist; both buttons then
 * close the dialog, and every dismissal stores a shared preference flag.
 */
package com.amazon.slate.fire_tv.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;
import com.amazon.slate.fire_tv.partnerbookmarks.FireTvAmazonBookmarkProvider;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkController;
import com.amazon.slate.partnerbookmarks.DefaultBookmarkProvider;

import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;

import java.util.Arrays;

/**
 * Dialog offering the user to add the Amazon bookmark.
 */
public final class AmazonBookmarkDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Casts the host activity up front; a host of another type fails the cast, and DCheck
        // flags a null one.
        final ObserverFactory observers = new ObserverFactory(getActivity());
        final Dialog dialog = new Dialog(getActivity(), R.style.AlertDialogTheme);

        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.amazon_bookmark_dialog, null);
        dialog.setContentView(view);


        // Counted each time the dialog window is shown.
        dialog.setOnShowListener(
                new OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        emitMetricCount("Show");
                    }
                });


        Button buttonNo = (Button) view.findViewById(R.id.button_no);

        buttonNo.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emitMetricCount("Cancel");
                        // Dismissing also reaches onDismiss, so a cancel records both Cancel and
                        // Dismissed.
                        dialog.dismiss();
                    }
                });


        Button buttonYes = (Button) view.findViewById(R.id.button_yes);

        buttonYes.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FireTvSlateActivity activity = observers.mActivity;
                        // Read at click time rather than at creation, so a provider or controller
                        // set after the dialog was built is still used.
                        FireTvAmazonBookmarkProvider provider = activity.mAmazonBookmarkProvider;
                        DefaultBookmarkController controller =
                                activity.mDefaultBookmarkController;

                        if (provider != null && controller != null) {
                            // Wraps the single provider in a one-element list; Add is counted only
                            // when this call is made, while Dismissed follows on every click.
                            controller.initProvidersWhenReady(
                                    Arrays.asList(new DefaultBookmarkProvider[] {provider}));
                            emitMetricCount("Add");
                        }

                        dialog.dismiss();
                    }
                });

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Set preference flag so that the user isn't shown this dialog again.
        ContextUtils.getAppSharedPreferences()
                .edit()
                .putBoolean(
                        "amazon_bookmark_tutorial_dialog_has_been_dismissed",
                        /* value = */ true)
                .apply();

        emitMetricCount("Dismissed");
    }

    /** Helper method for emitting metrics. */
    static void emitMetricCount(String metricSuffix) {
        // Each call adds one sample of 1 to the histogram named by the suffix, for example
        // FireTv.AmazonBookmark.Dialog.Add.
        RecordHistogram.recordCountHistogram("FireTv.AmazonBookmark.Dialog." + metricSuffix, 1);
    }

    /**
     * Holds the host activity cast to FireTvSlateActivity so the Yes handler can reach its
     * bookmark fields.
     */
    public static final class ObserverFactory {
        final FireTvSlateActivity mActivity;

        public ObserverFactory(Activity activity) {
            mActivity = (FireTvSlateActivity) activity;
            DCheck.isNotNull(mActivity);
        }
    }
}
