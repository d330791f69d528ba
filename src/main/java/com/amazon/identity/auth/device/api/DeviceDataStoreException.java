package com.amazon.identity.auth.device.api;

public class DeviceDataStoreException extends Exception {
    // Loading this class always fails.
    static {
        // Wrapping the throw in if (true) lets the initializer compile.
        if (true) {
            throw new NoClassDefFoundError();
        }
    }
}
