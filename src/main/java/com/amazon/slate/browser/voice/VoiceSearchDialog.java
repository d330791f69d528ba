/*
 * Shows a title-less dialog pinned to the bottom of the activity. The dialog reports voice search
 * status and offers retry and dismiss buttons. The voice recognition handler held in mListener is
 * the shared state. The dialog clears its in-progress flag, sends a stop message through its
 * client, and on dismissal reaches into its view handler to restore the URL bar. mIsShowing is set
 * in onResume and cleared in onDismiss, and each dismissal also bumps a persisted usage count and
 * may offer a feedback tutorial bubble.
 */
package com.amazon.slate.browser.voice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.omnibox.SlateVoiceRecognitionHandler;
import com.amazon.slate.browser.omnibox.VoiceRecognitionViewHandler;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialController;
import com.amazon.slate.tutorial.TutorialRegister;

import gen.base_module.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class emulates a dialog box which gives users the status of their voice search and allows
 * them to retry their search or cancel it.
 */
public class VoiceSearchDialog extends DialogFragment {
    /**
     * Metrics from this dialog go out under this prefix: ButtonDismiss, TouchDismiss and the three
     * FeedbackJit events.
     */
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("VoiceSearchDialog");
    /**
     * Atomic flag that is true only between the dialog resuming and its dismissal.
     */
    public final AtomicBoolean mIsShowing = new AtomicBoolean(false);
    /**
     * Set by the dismiss button before it calls dismiss, so onDismiss can tell a button dismissal
     * from an outside touch.
     */
    public boolean mIsDismissButtonClicked;
    /**
     * Held from onCreateDialog until onDestroyView, so onConfigurationChanged repositions the
     * window only while the dialog exists.
     */
    public Dialog mDialog;
    public ImageView mDismiss;
    public ImageView mVoiceAnimation;
    public ImageView mVoiceRetryButton;
    public TextView mVoiceStatus;
    /**
     * Not assigned in this class; completeVoiceRequest logs and returns when it is null, the retry
     * button asserts it, and onDismiss skips URL bar restoration.
     */
    public SlateVoiceRecognitionHandler mListener;

    public VoiceSearchDialog() {
    }

    /**
     * Asks the voice service to stop recording and marks the voice request as no longer in
     * progress.
     */
    public final void completeVoiceRequest() {
        if (mListener == null) {
            DCheck.logException("Cannot complete request when listener is null");
            return;
        }
        // The stop message is sent only when the client has a service messenger, but the
        // in-progress flag below is cleared either way, so the handler can accept a new request.
        VoiceRecognitionClient voiceRecognitionClient = mListener.mVoiceRecognitionClient;
        if (voiceRecognitionClient.mServiceMessenger == null) {
            DCheck.logException("Cannot send a stop recording message when ServiceMessenger is null");
        } else {
            // Message 2 asks the service to stop recording.
            voiceRecognitionClient.sendMessageToService(Message.obtain(null, 2));
        }
        if (mListener.mIsVoiceRequestInProgress) {
            mListener.mIsVoiceRequestInProgress = false;
        }
    }

    @Override
    public final void dismiss() {
        // Once the fragment manager has saved state, a normal dismiss commits a transaction that
        // throws IllegalStateException, so the state-loss variant is used instead.
        if (getFragmentManager() != null && getFragmentManager().isStateSaved()) {
            dismissAllowingStateLoss();
            return;
        }

        super.dismiss();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can arrive after onDestroyView cleared mDialog; otherwise the
        // width is recomputed for the new orientation.
        if (mDialog == null) {
            return;
        }
        setDialogToBottomOfActivity(mDialog);
    }

    /**
     * Sets the dialog's properties when it is first created.
     *
     * @return A dialog containing elements within R.layout.voice_dialog_layout.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        DCheck.isNotNull(getActivity());
        // The super call's dialog is discarded; a fresh one is built on the host activity so the
        // layout and window attributes below apply to it.
        mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.voice_dialog_layout);
        // Clearing the window background lets only the inflated layout draw, without the default
        // dialog frame.
        mDialog.getWindow().setBackgroundDrawable(null);
        mVoiceAnimation = mDialog.findViewById(R.id.voice_animation);
        mDismiss = mDialog.findViewById(R.id.dismiss_button);
        mVoiceStatus = mDialog.findViewById(R.id.status);
        mVoiceRetryButton = mDialog.findViewById(R.id.voice_retry);
        // Retry cancels any pending request and clears the in-progress flag before
        // startVoiceRecognition begins a fresh one.
        mVoiceRetryButton.setOnClickListener((button) -> {
            DCheck.isNotNull(
                    mListener, "Listener cannot be null when retry button is clicked");
            SlateVoiceRecognitionHandler listener = mListener;
            listener.cancelRequestIfInProgress();
            if (listener.mIsVoiceRequestInProgress) {
                listener.mIsVoiceRequestInProgress = false;
            }
            listener.startVoiceRecognition();
        });
        // An outside touch cancels the dialog, which still reaches onDismiss with
        // mIsDismissButtonClicked false and records TouchDismiss.
        mDialog.setCanceledOnTouchOutside(true);

        mDismiss.setOnClickListener((button) -> {
            mMetricReporter.emitMetric(1, "ButtonDismiss");
            mIsDismissButtonClicked = true;
            dismiss();
        });

        setDialogToBottomOfActivity(mDialog);
        // Assumes the voice_animation image holds an AnimationDrawable, since the cast would throw
        // otherwise; a running animation is stopped so the dialog opens on a still frame.
        if (((AnimationDrawable) mVoiceAnimation.getDrawable()).isRunning()) {
            ((AnimationDrawable) mVoiceAnimation.getDrawable()).stop();
        }
        return mDialog;
    }

    @Override
    public final void onDestroyView() {
        if (mDialog != null) {
            mDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        // Any dismissal not from the button, such as an outside touch or back press, counts as a
        // touch dismissal.
        if (!mIsDismissButtonClicked) {
            mMetricReporter.emitMetric(1, "TouchDismiss");
        }
        super.onDismiss(dialog);
        mIsShowing.set(false);
        // The status text is cleared so a later showing does not display the previous result.
        if (mVoiceStatus == null) {
            DCheck.isNotNull(mVoiceStatus,
                    "Voice status text view is null when trying to set its text.");
        } else {
            mVoiceStatus.setText("");
        }
        // Restores the location bar in order: cancel the request, hide the spinner, put back the
        // URL text saved before recognition, show the status icon again, and re-enable the mic
        // button.
        if (mListener != null) {
            mListener.cancelRequestIfInProgress();
            // Restore the URL bar to its state before voice recognition started.
            VoiceRecognitionViewHandler viewHandler = mListener.mViewHandler;
            viewHandler.setIconVisibility(viewHandler.mVoiceListeningSpinner, View.GONE);
            Editable urlTextBeforeVoiceRecognition = viewHandler.mUrlTextBeforeVoiceRecognition;
            TextView urlBar = viewHandler.mUrlBar;
            DCheck.isNotNull(urlBar,
                    "VoiceRecognitionViewHandler attempting to set editable on null URL bar");
            if (urlBar != null) {
                urlBar.setText(urlTextBeforeVoiceRecognition);
            }
            viewHandler.setIconVisibility(viewHandler.mLocationBarStatusIcon, View.VISIBLE);
            viewHandler.mMicButton.setEnabled(true);
            if (mListener.mIsVoiceRequestInProgress) {
                mListener.mIsVoiceRequestInProgress = false;
            }
        }
        TutorialRegister.assertCalledOnUiThread();
        // Read-modify-write of the persisted counter on the UI thread; the default is 0, so the
        // first dismissal stores 1. Note that writeInt takes the value before the key.
        int voiceSearchUsageCount = KeyValueStoreManager$LazyHolder.INSTANCE.readInt(
                "VoiceSearchUsageCount", 0);
        voiceSearchUsageCount += 1;
        TutorialRegister.assertCalledOnUiThread();
        KeyValueStoreManager$LazyHolder.INSTANCE.writeInt(
                voiceSearchUsageCount, "VoiceSearchUsageCount");
        // The cast assumes the host is a SlateActivity and throws ClassCastException otherwise.
        SlateActivity activity = (SlateActivity) getActivity();
        if (activity == null) {
            DCheck.logException("Cannot show feedback bubble as associated activity is null");
        } else {
            Context context = getContext();
            // showIfPossible receives a supplier, so the TutorialController is built only if it
            // needs one. The first callback opens voice-search feedback and the second records the
            // bubble's dismissal. FeedbackJitSeen is emitted only when showIfPossible returns
            // true.
            if (TutorialRegister.getInstance().showIfPossible(
                    Tutorial.VOICE_SEARCH_FEEDBACK, () -> new TutorialController(context,
                    Tutorial.VOICE_SEARCH_FEEDBACK, (button) -> {
                new FeedbackAction(activity,
                        R.string.feedback_category_voice_search,
                        SlateActionSource.OTHER,
                        MetricReporter.withPrefixes("Other")).run();
                mMetricReporter.emitMetric(1, "FeedbackJitStarted");
            }, (button) -> {
                mMetricReporter.emitMetric(1, "FeedbackJitDismissed");
            }))) {
                mMetricReporter.emitMetric(1, "FeedbackJitSeen");
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        mIsShowing.set(true);
    }

    /**
     * Sets the voice search dialog's position to the bottom of the screen
     *
     * @param dialog Dialog associated with this class.
     */
    public final void setDialogToBottomOfActivity(Dialog dialog) {
        Window window = dialog.getWindow();
        // getWindow can be null when the dialog is not attached to a window, leaving nothing to
        // size.
        if (window == null) {
            return;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include system decorations, so the width starts from the full physical
        // screen width.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.gravity = Gravity.BOTTOM;
        int deviceUsableWidth = metrics.widthPixels;

        Context context = getContext();
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            Display display = SlateContextUtilities.unwrapActivityFromContext(
                    context).getWindowManager().getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            DisplayMetrics appMetrics = new DisplayMetrics();
            display.getMetrics(appMetrics);
            // In landscape a side navigation bar makes the real width exceed the app width; for
            // example, 1920 minus 1800 gives 120, which is greater than 0, so bar space is
            // removed.
            int extraWidth = realMetrics.widthPixels - appMetrics.widthPixels;
            if (extraWidth > 0) {
                // Leave room for the navigation bar.
                Context navigationContext = getContext();
                // This branch is reached only in landscape, so the portrait test normally picks
                // navigation_bar_width.
                String dimenName = navigationContext.getResources().getConfiguration().orientation
                                == Configuration.ORIENTATION_PORTRAIT
                        ? "navigation_bar_height"
                        : "navigation_bar_width";
                // getIdentifier returns 0 when the system dimension is absent, in which case
                // nothing is subtracted. For example, 1920 minus a 126-pixel bar gives a width of
                // 1794.
                int resourceId = navigationContext.getResources().getIdentifier(
                        dimenName, "dimen", "android");
                deviceUsableWidth -= resourceId > 0
                        ? navigationContext.getResources().getDimensionPixelSize(resourceId)
                        : 0;
            }
        }

        // Width is set explicitly while height wraps the content; together with bottom gravity,
        // the dialog spans the usable width along the screen's bottom edge.
        windowLayoutParams.width = deviceUsableWidth;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowLayoutParams);
    }

}
