/*
 * Runs the browser side of a Messenger link to an external voice search bound service: it binds or
 * unbinds that service and fans the service's reply messages out to registered observers. Binding
 * is asynchronous, and the connection callback stores the service Messenger in mServiceMessenger.
 * A non-null mServiceMessenger is the "connected" state that bind, unbind and updateServiceState
 * check. Because the class is itself a Handler, messages delivered through mClientMessenger reach
 * handleMessage, which routes results and errors to speech result handlers and listening events to
 * voice search dialogs. Connection listeners are told of changes both from the binding callbacks
 * and from an explicit unbind.
 */
package com.amazon.slate.browser.voice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.UrlTextWatcher;
import com.amazon.slate.browser.omnibox.SlateVoiceRecognitionHandler;
import com.amazon.slate.browser.omnibox.VoiceRecognitionViewHandler;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Iterator;

import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;

public final class VoiceRecognitionClient extends Handler {
    public static VoiceRecognitionClient sInstance;

    public final Context mContext;
    /**
     * Messenger over this Handler; anything sent through it is delivered to handleMessage on the
     * looper of the thread that constructed the client.
     */
    public final Messenger mClientMessenger;
    /**
     * Elements are cast to VoiceRecognitionClient$ConnectionChangeListener when notified, so only
     * such listeners may be added.
     */
    public final ArrayList mConnectionChangeObserver;
    /**
     * Set by the binding callback when the service connects, and cleared on disconnect or unbind;
     * sendMessageToService needs it to be set.
     */
    public Messenger mServiceMessenger;
    /**
     * Elements are cast to VoiceSearchDialog in handleMessage and receive the event codes 6, 7 and
     * 8.
     */
    public final ArrayList mSpeechEventObservers;
    /**
     * Elements are cast to SlateVoiceRecognitionHandler in handleMessage and receive results (code
     * 4) and errors (code 5).
     */
    public final ArrayList mSpeechResultObservers;
    /**
     * Guards updateServiceState, which then calls the bind or unbind methods that also lock this
     * client, so the lock order is mSyncObject first, then the client.
     */
    public final Object mSyncObject = new Object();
    public final VoiceRecognitionClient$VoiceRecognitionMessageGenerator mMessageGenerator;
    public final VoiceRecognitionClient$VoiceRecognitionServiceConnection mVoiceServiceConnection;
    public final MetricReporter mMetricReporter;

    public VoiceRecognitionClient(Context context) {
        super();
        mContext = context;
        mClientMessenger = new Messenger(this);
        mSpeechEventObservers = new ArrayList();
        mSpeechResultObservers = new ArrayList();
        mConnectionChangeObserver = new ArrayList();
        mMessageGenerator = new VoiceRecognitionClient$VoiceRecognitionMessageGenerator();
        mVoiceServiceConnection = new VoiceRecognitionClient$VoiceRecognitionServiceConnection(this);
        // Metrics from this class, including those from the binding callbacks, are emitted under
        // the "VoiceRecognitionClient" prefix.
        mMetricReporter = MetricReporter.withPrefixes("VoiceRecognitionClient");
    }

    /** Binds to the VoiceSearchBoundService. */
    public final synchronized void bindVoiceSearchService(VoiceSearchPolicy policy) {
        // We should not be creating another connection while one exists.
        {
            // An existing messenger only triggers a DCheck report; execution still continues to
            // the policy check below.
            if (mServiceMessenger != null)
            {
                DCheck.logException("Cannot bind when an existing connection exists");
            }

        }
        // When the policy does not allow binding, the method returns without logging or reporting
        // anything.
        if (!VoiceSearchPolicy.shouldBindWithVoiceRecognitionService())
        {
            return;
        } else
        {
            Intent intent = new Intent();
            // Targets the bound service by explicit package and class name.
            intent.setClassName("com.amazon.cloud9.contentservice", "com.amazon.cloud9.contentservice.voiceservice.VoiceSearchBoundService");
            // BIND_AUTO_CREATE starts the service if needed; the call returns before the
            // connection exists, and mServiceMessenger is set only later in onServiceConnected.
            mContext.bindService(intent, mVoiceServiceConnection.mServiceConnection, Context.BIND_AUTO_CREATE);
            return;
        }
    }

    /** Handles messages sent back from the VoiceRecognition service. */
    @Override
    public final void handleMessage(Message message) {
        // Codes 4 and 5 go to the result handlers, 6 starts each dialog's listening UI, 7 and 8
        // complete each dialog's request, and any other code goes to the base Handler.
        switch (message.what) {
            case 4:
                mMetricReporter.emitMetric(1, "IncomingMessage.ResultReceived");
                // Result text and confidence come from the message's data Bundle under these keys;
                // the integer confidence is compared against 70, 500 and 750 below.
                String result = message.getData().getString("bluefront_results_id");
                int confidence = message.getData().getInt("bluefront_confidence_id");
                // Every registered result handler receives the same result and updates its own
                // dialog and URL bar.
                for (Iterator iterator = mSpeechResultObservers.iterator();
                        iterator.hasNext(); ) {
                    SlateVoiceRecognitionHandler handler = (SlateVoiceRecognitionHandler) iterator.next();
                    VoiceRecognitionViewHandler viewHandler = handler.mViewHandler;

                    MetricReporter handlerReporter = handler.mMetricReporter;

                    handlerReporter.emitMetric(confidence, "ConfidenceScore");
                    // Latency is recorded under the handler's own timeline id before the success
                    // or failure decision.
                    handler.mElapsedTimeTracker.recordElapsedTimeForEventInMs(handler.mTimelineId, "SuccessLatency");
                    // These buckets only choose a metric: 499 counts as LowConfidence, 600 as
                    // MediumConfidence and 800 as HighConfidence.
                    if (confidence < 500) {
                        handlerReporter.emitMetric(1, "LowConfidence");
                    } else if (confidence < 750) {
                        handlerReporter.emitMetric(1, "MediumConfidence");
                    } else {
                        handlerReporter.emitMetric(1, "HighConfidence");
                    }
                    // Separate from the buckets: a score of 50 emits both LowConfidence and
                    // Failure and shows the timeout UI, while 600 with non-empty text goes on to
                    // load that text.
                    if (confidence < 70 || result.isEmpty()) {
                        handler.showVoiceTimeout();

                        handlerReporter.emitMetric(1, "Failure");
                    } else {
                        viewHandler.mVoiceSearchDialog.dismiss();

                        LocationBarMediator delegate = handler.mDelegate;

                        UrlBarApi26 urlBar = viewHandler.mUrlBar;
                        // The watcher is attached only around the setText call below and removed
                        // right after it, so it sees just this programmatic change.
                        UrlTextWatcher watcher = new UrlTextWatcher();

                        urlBar.addTextChangedListener(watcher);

                        DCheckWrapper dCheckWrapper = viewHandler.mDCheckWrapper;

                        dCheckWrapper.getClass();

                        urlBar.setText(result);
                        urlBar.removeTextChangedListener(watcher);

                        // The URL to load is read back from the URL bar, so it is the bar's text
                        // after setText, not the raw result string.
                        delegate.loadUrlFromVoice(urlBar.getText().toString());

                        handlerReporter.emitMetric(1, "Success");
                    }
                }
                break;
            case 5:
                mMetricReporter.emitMetric(1, "IncomingMessage.ErrorReceived");
                // The error code chooses the UI path, and the message only refines the server
                // error metric.
                int errorCode = message.getData().getInt("bluefront_error_code_id");
                String errorMessage = message.getData().getString("bluefront_error_message_id");
                for (Iterator iterator1 = mSpeechResultObservers.iterator();
                        iterator1.hasNext(); ) {
                    SlateVoiceRecognitionHandler handler = (SlateVoiceRecognitionHandler) iterator1.next();
                    VoiceRecognitionViewHandler viewHandler = handler.mViewHandler;
                    MetricReporter handlerReporter = handler.mMetricReporter;
                    // Failure and its latency are recorded for every error before the code is
                    // examined.
                    handlerReporter.emitMetric(1, "Failure");
                    handler.mElapsedTimeTracker.recordElapsedTimeForEventInMs(handler.mTimelineId, "FailureLatency");

                    // Code 1 shows the timeout UI; every other code dismisses the dialog first.
                    if (errorCode == 1) {
                        handler.showVoiceTimeout();
                    } else {
                        viewHandler.mVoiceSearchDialog.dismiss();

                        // Code 4 only records the permission metric and shows no toast; any other
                        // code shows the generic service error toast.
                        if (errorCode == 4) {
                            handlerReporter.emitMetric(1, "MissingAudioPermission");
                        } else {
                            viewHandler.mToastCreator.showText(VoiceRecognitionViewHandler.VOICE_SERVICE_ERROR_RES_ID);

                            handlerReporter.emitMetric(1, "ServerError");

                            String errorMetric;
                            // Case-insensitive exact match against known messages, so "processing
                            // timeout" yields ServerError.ProcessingTimeout and any other text
                            // falls back to ServerError.UnknownError.
                            if (errorMessage.compareToIgnoreCase("Bluefront service is unbound") == 0) {
                                errorMetric = "ServerError.BlueFrontUnbound";
                            } else if (errorMessage.compareToIgnoreCase("AudioRecord - Invalid Operation") == 0) {
                                errorMetric = "ServerError.AudioRecordInvalidOperation";
                            } else if (errorMessage.compareToIgnoreCase("Processing Timeout") == 0) {
                                errorMetric = "ServerError.ProcessingTimeout";
                            } else if (errorMessage.compareToIgnoreCase("Failed to execute HTTP request") == 0) {
                                errorMetric = "ServerError.FailedHTTPRequest";
                            } else {
                                errorMetric = "ServerError.UnknownError";
                            }

                            handlerReporter.emitMetric(1, errorMetric);
                        }
                    }
                }
                break;
            case 6:
                for (Iterator iterator2 = mSpeechEventObservers.iterator();
                        iterator2.hasNext(); ) {
                    // For each dialog: put the listening text in the URL bar if the dialog has a
                    // listener, start the voice animation, set the listening status text, hide
                    // three views from accessibility services, and emit a metric.
                    VoiceSearchDialog dialog = (VoiceSearchDialog) iterator2.next();

                    SlateVoiceRecognitionHandler listener = dialog.mListener;
                    if (listener != null) {
                        VoiceRecognitionViewHandler viewHandler = listener.mViewHandler;

                        Object[] formatArgs = new Object[1];
                        int resId = VoiceRecognitionViewHandler.URL_BAR_VOICE_LISTENING_RES_ID;

                        int listeningResId = resId;
                        DCheckWrapper dCheckWrapper = viewHandler.mDCheckWrapper;

                        TextView urlBar = viewHandler.mUrlBar;
                        formatArgs[0] = resId;
                        // The DCheck message is built before the check, and the text is set only
                        // when the URL bar is present.
                        String nullUrlBarMessage = String.format("VoiceRecognitionViewHandler attempting to set text for res id %d on null URL bar", formatArgs);
                        dCheckWrapper.getClass();
                        DCheck.isNotNull(urlBar, nullUrlBarMessage);
                        if (urlBar != null) {
                            urlBar.setText(listeningResId);
                        }
                    }
                    ((AnimationDrawable) dialog.mVoiceAnimation.getDrawable()).start();

                    int hintResId = R.string.url_bar_hint_listening_text;

                    int statusResId = hintResId;
                    TextView voiceStatus = dialog.mVoiceStatus;
                    if (voiceStatus == null) {
                        DCheck.isNotNull(voiceStatus, "Voice status text view is null when trying to set its text with res ID.");
                    } else {
                        voiceStatus.setText(statusResId);
                    }

                    dialog.mDismiss.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    dialog.mVoiceAnimation.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    dialog.mVoiceStatus.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                    dialog.mMetricReporter.emitMetric(1, "AnimationStarted");
                }
                break;

            case 7:
                // Codes 7 and 8 take the same action: each dialog completes its voice request.
                for (Iterator iterator3 = mSpeechEventObservers.iterator();
                        iterator3.hasNext(); ) {
                    VoiceSearchDialog dialog = (VoiceSearchDialog) iterator3.next();

                    dialog.completeVoiceRequest();
                }
                break;

            case 8:
                for (Iterator iterator = mSpeechEventObservers.iterator();
                        iterator.hasNext(); ) {
                    VoiceSearchDialog dialog = (VoiceSearchDialog) iterator.next();

                    dialog.completeVoiceRequest();
                }

                break;

            default:
                super.handleMessage(message);
                break;
        }
    }

    /** Notify all connection observers of a connection change */
    public final void notifyObserversOnConnectionChange(boolean connection) {
        // Listeners are called synchronously, in list order, on the calling thread.
        for (Object listener : mConnectionChangeObserver) {
            ((VoiceRecognitionClient$ConnectionChangeListener) listener).onConnectionChange(connection);
        }
    }

    /** Sends a message to the VoiceRecognition service. */
    public final void sendMessageToService(Message message) {
        // Requires mServiceMessenger to be set, that is, after onServiceConnected; a
        // RemoteException is reported through DCheck and not rethrown, so the caller gets no
        // failure signal.
        try {
            mServiceMessenger.send(message);
        } catch (RemoteException e) {
            DCheck.logException((new StringBuilder()).append("Error sending message to service: ").append(e.getMessage()).toString());
        }
    }

    /** Unbinds to the VoiceSearchBoundService. */
    public final synchronized void unbindVoiceSearchService() {
        // We should not unbind when a connection does not exist
        {
            // Without a messenger this class holds no connection, so the call does nothing.
            if (mServiceMessenger == null)
            {
                return;
            }
        }

        // Android does not call onServiceDisconnected for an explicit unbind, so observers are
        // notified here; the messenger is cleared only after the listeners have run.
        mContext.unbindService(mVoiceServiceConnection.mServiceConnection);
        notifyObserversOnConnectionChange(false);
        mServiceMessenger = null;
    }

    /** Update the state of the VoiceReco service to match the voice icon state */
    public final void updateServiceState(VoiceSearchPolicy policy) {
        synchronized (mSyncObject) {
            // When the policy says the voice icon should show, the service state is left as it is.
            if (policy.shouldShowVoiceIcon()) {
                return;
            }

            // Binds only when the policy allows binding, reports no connection, and no messenger
            // is held; otherwise it unbinds if the policy reports a connection, even when binding
            // is allowed.
            if (VoiceSearchPolicy.shouldBindWithVoiceRecognitionService() && !policy.mVoiceServiceIsConnected.get() && mServiceMessenger == null) {
                bindVoiceSearchService(policy);
            } else if (policy.mVoiceServiceIsConnected.get()) {
                unbindVoiceSearchService();
            }
        }
    }

}
