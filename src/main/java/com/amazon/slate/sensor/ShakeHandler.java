package com.amazon.slate.sensor;

/**
 * The contract for shake handlers.
 */
public interface ShakeHandler {

    /**
     * Invoked when the device is being shaken by the user.
     */
    void onShake();
}
