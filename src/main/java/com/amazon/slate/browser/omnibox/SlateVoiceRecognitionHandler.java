/*
 * Coordinates one omnibox voice search request. Starting it sends a start message with a locale to
 * the voice service, shows or resets the voice dialog, and puts the location bar into a listening
 * state. A timeout ends the request, puts the dialog into retry mode and shows a not-detected hint
 * in the URL bar; cancelling sends a cancel message only while a request is marked in progress.
 * The constructor wires the dialog, this handler and two connection listeners onto the shared
 * client as observers. startVoiceRecognition sets mIsVoiceRequestInProgress and mTimelineId, and
 * cancel and timeout read them to decide what to do and to record latencies.
 */
package com.amazon.slate.browser.omnibox;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.voice.VoiceRecognitionClient;
import com.amazon.slate.browser.voice.VoiceRecognitionClient$VoiceRecognitionMessageGenerator;
import com.amazon.slate.browser.voice.VoiceRecognitionClient$ConnectionChangeListener;
import com.amazon.slate.browser.voice.VoiceSearchDialog;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.policy.VoiceSearchPolicy$VoiceServiceConnectionListener;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.chromium.chrome.browser.omnibox.LocationBarMediator;

public final class SlateVoiceRecognitionHandler {
    public final VoiceRecognitionViewHandler mViewHandler;
    public final VoiceSearchPolicy mVoiceSearchPolicy;
    public final VoiceRecognitionClient mVoiceRecognitionClient;
    public final MetricReporter mMetricReporter;
    public final LocationBarMediator mDelegate;
    /**
     * Set by startVoiceRecognition and cleared by showVoiceTimeout; while it is false,
     * cancelRequestIfInProgress returns at once.
     */
    public boolean mIsVoiceRequestInProgress;
    public final ElapsedTimeTracker mElapsedTimeTracker;
    /**
     * Id of the timeline begun by the latest startVoiceRecognition; cancel and timeout latencies
     * are recorded against it, so they measure from the last start.
     */
    public long mTimelineId;

    public SlateVoiceRecognitionHandler(
            LocationBarMediator delegate,
            VoiceRecognitionViewHandler viewHandler,
            VoiceSearchPolicy voiceSearchPolicy,
            VoiceRecognitionClient voiceRecognitionClient,
            VoiceRecognitionClient$ConnectionChangeListener showVoiceErrorRunnable,
            MetricReporter metricReporter,
            ElapsedTimeTracker elapsedTimeTracker) {
        mDelegate = delegate;
        mVoiceSearchPolicy = voiceSearchPolicy;
        mVoiceRecognitionClient = voiceRecognitionClient;
        mMetricReporter = metricReporter;
        mElapsedTimeTracker = elapsedTimeTracker;
        mViewHandler = viewHandler;
        // Wraps the policy so that it hears the client's connection changes through the same
        // observer list as the caller's error listener.
        VoiceSearchPolicy$VoiceServiceConnectionListener voiceServiceConnectionListener =
                new VoiceSearchPolicy$VoiceServiceConnectionListener(voiceSearchPolicy);
        VoiceSearchDialog voiceSearchDialog = mViewHandler.mVoiceSearchDialog;
        // The dialog receives speech events and this handler receives speech results, so both must
        // be registered before a request is started.
        voiceRecognitionClient.mSpeechEventObservers.add(voiceSearchDialog);
        voiceRecognitionClient.mSpeechResultObservers.add(this);
        voiceRecognitionClient.mConnectionChangeObserver.add(voiceServiceConnectionListener);
        voiceRecognitionClient.mConnectionChangeObserver.add(showVoiceErrorRunnable);
    }

    /**
     * The cancel latency is recorded even when no service messenger exists and no message could be
     * sent.
     */
    public final void cancelRequestIfInProgress() {
        if (!mIsVoiceRequestInProgress) {
            return;
        }
        VoiceRecognitionClient client = mVoiceRecognitionClient;
        // With no service messenger the message cannot be delivered, so only an exception is
        // logged.
        if (client.mServiceMessenger == null) {
            DCheck.logException("Cannot send a cancel recording message when ServiceMessenger is null");
        } else {
            // getClass() fails fast with a NullPointerException if the generator is null.
            client.mMessageGenerator.getClass();
            // What 3 is the cancel recording message.
            client.sendMessageToService(Message.obtain(null, 3));
        }
        mElapsedTimeTracker.recordElapsedTimeForEventInMs(mTimelineId, "CancelLatency");
    }

    public final void showVoiceTimeout() {
        if (mIsVoiceRequestInProgress) {
            // Clearing the flag makes a later cancelRequestIfInProgress a no-op until the next
            // start.
            mIsVoiceRequestInProgress = false;
        }
        VoiceRecognitionViewHandler viewHandler = mViewHandler;
        VoiceSearchDialog voiceSearchDialog = viewHandler.mVoiceSearchDialog;

        // Show the retry button in place of the listening animation.
        ImageView retryButton = voiceSearchDialog.mVoiceRetryButton;
        DCheck.isNotNull(retryButton, "Cannot setVisibility when icon is null");
        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
            // 32768: accessibility focus event.
            retryButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
        // Hiding the listening animation leaves the retry button as the dialog's main control.
        ImageView voiceAnimation = voiceSearchDialog.mVoiceAnimation;
        DCheck.isNotNull(voiceAnimation, "Cannot setVisibility when icon is null");
        if (voiceAnimation != null) {
            voiceAnimation.setVisibility(View.GONE);
        }
        // The dialog's status line switches from the listening prompt to the retry prompt.
        int retryPromptText = R.string.voice_retry_prompt_text;
        TextView voiceStatus = voiceSearchDialog.mVoiceStatus;
        if (voiceStatus == null) {
            DCheck.isNotNull(voiceStatus, "Voice status text view is null when trying to set its text with res ID.");
        } else {
            voiceStatus.setText(retryPromptText);
        }
        if (retryButton != null) {
            // AUTO returns the retry button, status text and dismiss view to the system's default
            // accessibility handling.
            retryButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        if (voiceStatus != null) {
            voiceStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
        if (voiceSearchDialog.mDismiss != null) {
            voiceSearchDialog.mDismiss.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }

        // Reverses startVoiceRecognition: the listening spinner is hidden and the location bar
        // status icon shown again.
        viewHandler.setIconVisibility(viewHandler.mVoiceListeningSpinner, View.GONE);
        viewHandler.setIconVisibility(viewHandler.mLocationBarStatusIcon, View.VISIBLE);
        TextView urlBar = viewHandler.mUrlBar;
        int stringForTimeout = VoiceRecognitionViewHandler.URL_BAR_VOICE_TIMEOUT_RES_ID;
        DCheckWrapper dCheckWrapper = viewHandler.mDCheckWrapper;
        // The resource id is embedded as a decimal; for example, an id of 42 gives "...for res id
        // 42 on null URL bar".
        String nullUrlBarMessage = String.format(
                "VoiceRecognitionViewHandler attempting to set text for res id %d on null URL bar",
                stringForTimeout);
        dCheckWrapper.getClass();
        DCheck.isNotNull(urlBar, nullUrlBarMessage);
        if (urlBar != null) {
            urlBar.setText(stringForTimeout);
        }

        // Emit metrics.
        mMetricReporter.emitMetric(1, "VoiceTimeout");
        // Latency from the last start's timeline to this timeout.
        mElapsedTimeTracker.recordElapsedTimeForEventInMs(mTimelineId, "TimeoutLatency");
    }

    /**
     * The UI is switched to listening even if the start message could not be sent, and a new
     * timeline is started last. Calling this while the dialog is already up reuses it and resets
     * it to listening.
     */
    public final void startVoiceRecognition() {
        // Send start message to the service.
        VoiceRecognitionClient client = mVoiceRecognitionClient;
        // The locale is always US English and is put into the message bundle under "locale_id".
        Locale locale = Locale.US;
        if (locale == null) {
            client.getClass();
            DCheck.logException("Cannot send a start recording message when ServiceMessenger or locale is null");
        } else if (client.mServiceMessenger == null) {
            DCheck.logException("Cannot send a start recording message when ServiceMessenger or locale is null");
        } else {
            VoiceRecognitionClient$VoiceRecognitionMessageGenerator messageGenerator = client.mMessageGenerator;
            Messenger clientMessenger = client.mClientMessenger;
            messageGenerator.getClass();
            Message message = Message.obtain(null, 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("locale_id", locale);
            message.setData(bundle);
            // replyTo gives the service the client's own messenger to send its replies to.
            message.replyTo = clientMessenger;
            client.sendMessageToService(message);
        }

        VoiceRecognitionViewHandler viewHandler = mViewHandler;
        VoiceSearchDialog voiceSearchDialog = viewHandler.mVoiceSearchDialog;
        View locationBarStatusView = viewHandler.mLocationBarStatusIcon;
        // The status view's context is unwrapped to its activity and cast, so it must belong to a
        // FragmentActivity.
        FragmentActivity activity = (FragmentActivity) SlateContextUtilities.unwrapActivityFromContext(
                locationBarStatusView.getContext());
        AtomicBoolean isShowing = voiceSearchDialog.mIsShowing;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null) {
            // The dialog is shown only if no fragment is held under its tag and the flag does not
            // already mark it as showing.
            if (fragmentManager.findFragmentByTag("VoiceSearchDialog") == null && !isShowing.get()) {
                // Show the dialog once; it reports back to this handler.
                fragmentManager.executePendingTransactions();
                voiceSearchDialog.mListener = this;
                // compareAndSet lets only one caller win the false-to-true switch, so the dialog
                // is shown and "Seen" emitted once.
                if (isShowing.compareAndSet(false, true)) {
                    voiceSearchDialog.show(fragmentManager, "VoiceSearchDialog");
                    voiceSearchDialog.mMetricReporter.emitMetric(1, "Seen");
                }
            } else {
                // Dialog already shown: switch it back to the listening state.
                ImageView retryButton = voiceSearchDialog.mVoiceRetryButton;
                DCheck.isNotNull(retryButton, "Cannot setVisibility when icon is null");
                if (retryButton != null) {
                    retryButton.setVisibility(View.GONE);
                }
                ImageView voiceAnimation = voiceSearchDialog.mVoiceAnimation;
                DCheck.isNotNull(voiceAnimation, "Cannot setVisibility when icon is null");
                if (voiceAnimation != null) {
                    voiceAnimation.setVisibility(View.VISIBLE);
                }
                int animationPromptText = R.string.voice_animation_prompt_text;
                TextView voiceStatus = voiceSearchDialog.mVoiceStatus;
                if (voiceStatus == null) {
                    DCheck.isNotNull(voiceStatus,
                            "Voice status text view is null when trying to set its text with res ID.");
                } else {
                    voiceStatus.setText(animationPromptText);
                }
            }
        }
        viewHandler.setIconVisibility(viewHandler.mVoiceListeningSpinner, View.VISIBLE);
        // The URL bar text is saved before voice input; mUrlBar must not be null here because
        // getText() is called on it directly.
        viewHandler.mUrlTextBeforeVoiceRecognition = viewHandler.mUrlBar.getText();
        viewHandler.setIconVisibility(locationBarStatusView, View.GONE);
        // The mic button stays disabled for the whole listening state.
        viewHandler.mMicButton.setEnabled(false);

        // Emit metrics.
        mMetricReporter.emitMetric(1, "Start");

        if (!mIsVoiceRequestInProgress) {
            mIsVoiceRequestInProgress = true;
        }
        // Each start replaces the previous timeline id, so later latencies measure from this
        // start.
        mTimelineId = mElapsedTimeTracker.startTimelineAndGetId();
    }
}
