package com.amazon.slate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

/**
 * This dialog is shown if the customer wants to use a feature but the device is not registered yet.
 * The dialog can be cancelled or the customer can choose to register instead. The title and message
 * of the dialog can be customized to better fit different features. Additionally, custom behavior
 * for the negative button and back keypress can be provided.
 */
public class LoginRequiredDialog extends DialogFragment {
    /**
     * These constants are string resource IDs, meant to be passed as the title or message.
     */
    public static final int VOICE_SEARCH_TITLE = R.string.voice_search_login_required_dialog_title;
    public static final int WISH_LIST_TITLE = R.string.wish_lists_login_required_dialog_title;
    public static final int DEFAULT_MESSAGE = R.string.login_required_dialog_msg;
    public static final int IMPORT_BOOKMARKS_TITLE =
            R.string.import_bookmarks_from_chrome_login_required_dialog_title;
    public static final int IMPORT_BOOKMARKS_MSG =
            R.string.login_required_dialog_feature_only_available_in_us_msg;

    public static final int STAR_RATING_TITLE =
            R.string.star_rating_login_required_dialog_title;

    /**
     * Set by showDefaultBehaviorDialog before show; they are not written to the saved state
     * bundle.
     */
    public int mTitle;
    public int mMessage;
    public DialogInterface.OnClickListener mNegativeClickListener;
    public DialogInterface.OnKeyListener mBackKeyListener;
    public MetricReporter mMetricReporter;

    /** Construct the dialog, report that it was seen, and show the dialog right away. */
    /** The prompt with the default cancel and back behaviour (both just close it). */
    public static void showDefaultBehaviorDialog(
            int title, int message, MetricReporter metricReporter, FragmentManager fragmentManager, String tag) {
        showDefaultBehaviorDialog(title, message, new LoginRequiredDialog$CancelClickListener(0, metricReporter),
                new CancelDismissKeyListener(metricReporter), metricReporter, fragmentManager, tag);
    }

    public static void showDefaultBehaviorDialog(
            int title,
            int message,
            DialogInterface.OnClickListener negativeClickListener,
            DialogInterface.OnKeyListener backKeyListener,
            MetricReporter metricReporter,
            FragmentManager fragmentManager,
            String tag) {
        LoginRequiredDialog dialog = new LoginRequiredDialog();
        dialog.mTitle = title;
        dialog.mMessage = message;
        dialog.mNegativeClickListener = negativeClickListener;
        dialog.mBackKeyListener = backKeyListener;
        dialog.mMetricReporter = metricReporter;

        // Seen is reported once per call, before the dialog is actually shown.
        metricReporter.emitMetric(1,
                "DeviceRegistrationDialog.Seen");

        dialog.show(fragmentManager, tag);
    }

    /** Dismisses the dialog whenever the fragment is paused. */
    @Override
    public void onPause() {
        super.onPause();
        // Allowing state loss keeps the dismissal from throwing if the fragment state is already
        // saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the fields above across configuration changes, since no
        // bundle carries them.
        setRetainInstance(true);
        // Back presses and outside touches no longer cancel, so only the buttons and
        // mBackKeyListener close the dialog.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        builder.setPositiveButton(
                R.string.register_cta,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Accept is reported before leaving for the registration screen.
                        mMetricReporter.emitMetric(1,
                                "DeviceRegistrationDialog.Accept");
                        SlateIntentUtilities.openDeviceRegistrationScreen(getActivity());
                    }
                });
        // A null listener still lets the button dismiss the dialog through the default AlertDialog
        // behavior.
        builder.setNegativeButton(R.string.cancel_button, mNegativeClickListener);
        builder.setOnKeyListener(mBackKeyListener);
        return builder.create();
    }
}
