package com.amazon.slate.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects when the device is being shaken. This class implements SensorEventListener, so it can be used
 * to set appropriate listeners for the android {@link android.hardware.SensorManager}.
 *
 * Algorithm based on basic accelerometer + gravity sensors data.
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * With 0.5, each accelerometer reading moves the gravity estimate halfway toward that reading.
     */
    private static final float NORMALIZATION_ALPHA = 0.5f;
    /**
     * Starting from 0 with every event accelerating, the probability goes 0.2, 0.36, 0.488, 0.59,
     * 0.672, 0.738, 0.790. So seven consecutive accelerating events are needed to reach 0.75.
     */
    private static final double SHAKING_THRESHOLD = .75;
    /**
     * Each new event contributes 1 - 0.8 = 0.2 of the probability. Older evidence decays by 0.8
     * per event.
     */
    private static final double SHAKING_LEARNING_ALPHA = .8;
    /**
     * Compared against the residual magnitude in m/s^2, the accelerometer's unit. The comparison
     * is strict, so exactly 5 does not count.
     */
    private static final double MAGNITUDE_THRESHOLD = 5;

    private final SensorManager mSensorManager;
    private final List<ShakeHandler> mShakehandlers;

    private Sensor mGravity;
    private Sensor mAccelerometer;

    private float mGravityX;
    private float mGravityY;
    private float mGravityZ;

    private double mShakingProbability;

    /**
     * Create a new ShakeDetector.
     */
    public ShakeDetector(final SensorManager sensorManager) {
        mGravity = null;
        mAccelerometer = null;
        mGravityX = 0;
        mGravityY = 0;
        mGravityZ = 0;
        mShakingProbability = 0;

        mSensorManager = sensorManager;
        mShakehandlers = new LinkedList<ShakeHandler>();
    }

    /**
     * Register to be notified of when the user is shaking the device.
     * Multiple handlers can be registered.
     *
     * <p/>
     * Note: {@link #resume()} must be called after this method is called
     * for events to be raised.
     *
     * @param handler The handler to register.
     */
    public void register(final ShakeHandler handler) {
        mShakehandlers.add(handler);
    }

    /**
     * Unregister a ShakeHandler so that it is no longer notified
     * of whether the user is shaking the device.
     *
     * @param handler The handler of interest.
     */
    public void unregister(final ShakeHandler handler) {
        mShakehandlers.remove(handler);
    }

    /**
     * Resume recording sensor events and notifying the appropriate handlers. This method should be called
     * from the Activity's {@link android.app.Activity#onResume() onResume} method so sensor events can be
     * queued from the device.
     */
    public void resume() {
        // A sensor that is already non-null is not registered again, so repeated resume calls are
        // harmless. A missing sensor stays null and is retried on the next resume.
        mGravity = registerSensor(mGravity, Sensor.TYPE_GRAVITY, SensorManager.SENSOR_DELAY_NORMAL);
        mAccelerometer = registerSensor(mAccelerometer,
                Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * This method should be called from the Activity's
     * {@link android.app.Activity#onPause() onPause} method*/
    public void pause() {
        mSensorManager.unregisterListener(this, mGravity);
        mSensorManager.unregisterListener(this, mAccelerometer);

        mGravity = null;
        mAccelerometer = null;

        // Clears accumulated evidence so a pause cannot carry a partial shake into the next
        // resume. The gravity estimate is kept.
        reset();
    }

    /**
     * Get a {@link Sensor} and register this {@link ShakeDetector} to be notified of sensor changes if the
     * specified {@code sensorRef} is currently null. Otherwise, {@code sensorRef} is returned.
     *
     * @param sensorRef The {@link Sensor} to initialize if it's null.
     * @param sensorType The sensor to listen to (must be an android {@link Sensor} constant)
     * @param sensorDelay The delay constant
     * @return The initialized {@link Sensor} or null if the {@link Sensor} was unable to be initialized.
     */
    private Sensor registerSensor(final Sensor sensorRef, final int sensorType, final int sensorDelay) {
        Sensor sensor = sensorRef;
        if (sensor == null) {
            sensor = mSensorManager.getDefaultSensor(sensorType);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, sensorDelay);
            }
        }
        return sensor;
    }

    /**
     * Process a sensor change.
     */
    @Override
    public void onSensorChanged(final SensorEvent event) {
        switch (event.sensor.getType()) {
        case Sensor.TYPE_GRAVITY:
            processGravitySensorEvent(event);
            break;
        case Sensor.TYPE_ACCELEROMETER:
            processAccelerationSensorEvent(event);
            break;
        // Events from other sensor types are ignored.
        default:
            break;
        }
    }

    /**
     * Needed to include to satisfy {@link android.hardware.SensorEventListener} interface.
     */
    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) { }

    /**
     * Process the data from a gravity sensor event.
     * @param event A particular gravity sensor event.
     */
    private void processGravitySensorEvent(final SensorEvent event) {
        // The gravity sensor overwrites the estimate directly. Accelerometer events also update it
        // in normalizeAccelerationData, so both feed the same estimate.
        mGravityX = event.values[0];
        mGravityY = event.values[1];
        mGravityZ = event.values[2];
    }

    /**
     * Process the data from an acceleration sensor event.
     * @param event A particular acceleration sensor event.
     */
    private void processAccelerationSensorEvent(final SensorEvent event) {
        updateShakingProbability(event);
        if (isShaking()) {
            // Handlers run synchronously in the sensor callback. Registering or unregistering from
            // inside onShake would modify the list while it is being iterated.
            for (ShakeHandler handler: mShakehandlers) {
                handler.onShake();
            }
            // Resetting after notification means another seven accelerating events are needed
            // before handlers fire again.
            reset();
        }
    }

    /**
     * Update the probability the device is currently "Shaking". The probability
     * is calculated using an algorithm similar to a low-pass filter, where past data
     * still exerts an influence to the current calculation of the probability.
     */
    private void updateShakingProbability(final SensorEvent event) {
        int accelerationCorroboratesShaking = isAccelerating(event) ? 1 : 0;
        mShakingProbability = SHAKING_LEARNING_ALPHA * mShakingProbability
                + (1 - SHAKING_LEARNING_ALPHA) * accelerationCorroboratesShaking;
    }

    /**
     * Calculate if the device is currently shaking
     * @return True if the user is shaking the device, false otherwise.
     */
    private boolean isShaking() {
        return mShakingProbability >= SHAKING_THRESHOLD;
    }

    /**
     * Reset the state of the tracker.
     */
    private void reset() {
        mShakingProbability = 0;
    }

    /**
     * Determine whether the device is accelerating
     * @return True if the magnitude of the acceleration without gravity exceeds the threshold.
     */
    private boolean isAccelerating(final SensorEvent event) {
        float[] normalizedData = normalizeAccelerationData(event);
        float x = normalizedData[0];
        float y = normalizedData[1];
        float z = normalizedData[2];

        // Example: a residual of (3, 4, 0) has magnitude 5, which is not above the threshold.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        return magnitude > MAGNITUDE_THRESHOLD;
    }

    /**
     * Remove the gravity data from the acceleration sensor data.
     * @param event acceleration sensor event.
     * @return The acceleration vector of the values excluding the gravity data.
     */
    private float[] normalizeAccelerationData(final SensorEvent event) {
        float[] normalizedData = new float[3];
        // With alpha 0.5 this is 0.5 * old + 0.5 * reading. For example, an estimate of 9.8 and a
        // reading of 19.8 give 14.8, leaving a residual of 5.0.
        mGravityX = mGravityX - NORMALIZATION_ALPHA * mGravityX
                + (1 - NORMALIZATION_ALPHA) * event.values[0];
        mGravityY = mGravityY - NORMALIZATION_ALPHA * mGravityY
                + (1 - NORMALIZATION_ALPHA) * event.values[1];
        mGravityZ = mGravityZ - NORMALIZATION_ALPHA * mGravityZ
                + (1 - NORMALIZATION_ALPHA) * event.values[2];

        // The estimate is updated before subtracting, so the residual is half the gap between the
        // reading and the previous estimate.
        normalizedData[0] = event.values[0] - mGravityX;
        normalizedData[1] = event.values[1] - mGravityY;
        normalizedData[2] = event.values[2] - mGravityZ;

        return normalizedData;
    }
}
