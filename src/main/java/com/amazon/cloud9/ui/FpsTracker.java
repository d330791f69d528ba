package com.amazon.cloud9.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.rateestimator.WeightedExponentialRateEstimator;

import java.util.concurrent.TimeUnit;

/**
 * Reports a smoothed frame rate for a view by timing successive pre-draw callbacks. Call stop() to
 * detach it.
 */
public class FpsTracker {

    public interface OnDrawFrameListener {
        /**
         * Called every time a frame is drawn, after the frame's FPS estimate is updated.
         * @param estimatedFrameTimeNanos  time from last frame to current frame, in nanoseconds
         * @param estimatedFPS             Frames-per-second estimate, as a floating-point number
         */
        void onDrawFrame(long estimatedFrameTimeNanos, double estimatedFPS);
    }

    // Number of nanoseconds in a second; used to convert delta times to units of seconds
    private static final long NANOS_PER_SECOND = TimeUnit.NANOSECONDS.convert(1L, TimeUnit.SECONDS);

    // Used to estimate FPS based on a weighted average of time between frames
    private final WeightedExponentialRateEstimator fpsEstimator;

    // Used to determine actual used onDraw() times, from which the FPS is estimated
    private final ViewTreeObserver.OnPreDrawListener onPreDrawListener;

    // Called whenever a new frame is drawn and the FPS estimate is updated
    private final OnDrawFrameListener onDrawFrameListener;

    // The nano time of the previous frame (used to determine change in time from frame to frame)
    private long prevFrameTimeNanos;

    // The view we are estimating the FPS from
    private final View view;

    /**
     * Constructs a new FpsTracker that, upon creation, will call the given OnDrawFrameListener listener whenever a
     * frame is drawn, after the frame's FPS estimate has been updated. This listener is passed the amount of time
     * elapsed between drawing the current frame and the previous frame (in nanoseconds) and an estimate of the frame
     * rate in units of frames-per-second. The given view is used only to determine when onDraw() has been called on
     * that view.
     *
     * @param view                      The view to estimate the frame rate on
     * @param onDrawFrameListener       The callback to use every time onDraw() is called and a frame is rendered
     * @param fpsEstimatorHalfLifeSecs  The 1/2 life of the FPS Estimator in seconds
     */
    public FpsTracker(final View view, final OnDrawFrameListener onDrawFrameListener, final double fpsEstimatorHalfLifeSecs) {
        // Both are dereferenced on every frame, so null is rejected up front.
        if (onDrawFrameListener == null || view == null) {
            throw new IllegalArgumentException("view and onDrawFrameListener must be non-null");
        }

        this.view = view;

        /*
         * Initialize the prevFrameTimeNanos to register the current time as a frame occurred (despite the fact
         * that one actually did not). We do this so the first registered frame will have a reasonable delta
         * time instead of one which is 0.
         */
        prevFrameTimeNanos = System.nanoTime();

        // Initialize a WeightedExponentialRateEstimator with the given half-life to estimate the frame rate.
        fpsEstimator = new WeightedExponentialRateEstimator(fpsEstimatorHalfLifeSecs, 0.0);

        // Store the onDrawFrameListener callback to use
        this.onDrawFrameListener = onDrawFrameListener;
        
        // Kept in a field so stop() can remove the same instance that was registered.
        this.onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                FpsTracker.this.trackFPS();
                // Returning true lets the frame draw. Returning false would cancel it.
                return true;
            }
        };
        
        // Register the OnPreDrawListener to determine when the draw events occur
        view.getViewTreeObserver().addOnPreDrawListener(this.onPreDrawListener);
    }
    
    /**
     * Call this to stop the FpsTracker from receiving onDraw() callbacks and invoking the callback listener.
     */
    public void stop() {
        // After this, no further frames are timed and the listener is no longer called.
        this.view.getViewTreeObserver().removeOnPreDrawListener(onPreDrawListener);
    }

    /**
     * When a draw occurs, estimate how much time elapsed between this draw and the previous draw (roughly) in terms of
     * FPS using an exponentially-moving weighted average.
     */
    private void trackFPS() {
        /*
         * Calculate how much time has elapsed between this frame and the previous
         * frame and update the time of this frame in preparation for the next frame.
         */
        final long now = System.nanoTime();
        // Frames 16,666,667 ns apart are reported as about 0.0167 s, which estimates close to 60
        // FPS. The first delta counts from construction.
        final long frameDeltaTime = now - prevFrameTimeNanos;
        prevFrameTimeNanos = now;

        // Update the FPS estimate, and pass it the estimated frame duration converted to seconds
        fpsEstimator.reportNextEvent((double) frameDeltaTime / NANOS_PER_SECOND, 1.0);

        // Dispatch the onDrawFrame event
        onDrawFrameListener.onDrawFrame(frameDeltaTime, fpsEstimator.getEstimatedRate());
    }

}
