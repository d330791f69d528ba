package com.amazon.cloud9.adm;

/**
 * The wrapper over the ADM class from the SDK (com.amazon.device.messaging.ADM), which is not available on all
 * devices.
 *
 * As a wrapper it provides no behavior beyond delegation.
 */
public interface ADMWrapper {
    /**
     * @return {@code true} if ADM is supported.
     */
    boolean isSupported();

    /**
     * @return {@code true} if ADM is available.
     */
    boolean isADMAvailable();

    /**
     * @return The current ADM registration ID if any, or {@code null} if none.
     */
    String getRegistrationId();

    /**
     * Begin the process of starting the device's ADM registration.
     */
    void startRegister();

    /**
     * Begin the process of unregistering from ADM, which invalidates any previous registration ID(s).
     */
    void startUnregister();
}
