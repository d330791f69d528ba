/*
 * Listens for device shakes and launches a FeedbackAction, built from the given instantiator, on
 * each shake. The sensor detector exists only when feedback is enabled and the
 * "enable-shake-to-send-feedback" command-line switch is present; otherwise every method does
 * nothing.
 */
package com.amazon.slate.feedback;

import android.content.Context;
import android.hardware.SensorManager;

import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.sensor.ShakeDetector;
import com.amazon.slate.sensor.ShakeHandler;

import org.chromium.base.CommandLine;

/** Shake listener for initiating feedback. */
public class FeedbackShakeListener {
    private final ShakeDetector mShakeDetector;
    /**
     * Worked out once per instance. It guards every use of mShakeDetector, which is null whenever
     * this flag is false.
     */
    private final boolean mIsShakeFeedbackEnabled =
            FeedbackActivityDefault.isFeedbackEnabled()
            && CommandLine.getInstance()
                    .hasSwitch("enable-shake-to-send-feedback");

    public FeedbackShakeListener(final FeedbackInstantiator feedbackInstantiator) {
        if (mIsShakeFeedbackEnabled) {
            SensorManager sensorManager =
                    (SensorManager) feedbackInstantiator.getContext().getSystemService(
                            Context.SENSOR_SERVICE);
            mShakeDetector = new ShakeDetector(sensorManager);
            // Each shake builds a new FeedbackAction, so each run gets its own action object.
            mShakeDetector.register(
                    new ShakeHandler() {
                        @Override
                        public void onShake() {
                            FeedbackAction feedback = new FeedbackAction(feedbackInstantiator);
                            feedback.run();
                        }
                    });
        } else {
            mShakeDetector = null;
        }
    }

    /**
     * Forwards the host's resume and pause to the detector, so sensor listening can follow the
     * host's lifecycle.
     */
    public void resume() {
        if (mIsShakeFeedbackEnabled) {
            mShakeDetector.resume();
        }
    }

    public void pause() {
        if (mIsShakeFeedbackEnabled) {
            mShakeDetector.pause();
        }
    }
}
