/*
 * Chooses at run time between a wrapper that delegates to the ADM SDK class and a no-op wrapper,
 * depending on whether that class can be loaded. create is the only entry point, and the class
 * itself cannot be instantiated.
 */
package com.amazon.cloud9.adm;

import android.content.Context;

import com.amazon.device.messaging.ADM;

public class ADMWrappers {
    /**
     * Shared no-op wrapper for devices without the ADM class. It reports ADM as unavailable and
     * unsupported, returns no registration ID and ignores register and unregister requests, so
     * ADMMessageHelper.register only logs and returns.
     */
    private static final ADMWrapper NULL_WRAPPER = new ADMWrapper() {
        @Override
        public final boolean isADMAvailable() {
            return false;
        }

        @Override
        public final boolean isSupported() {
            return false;
        }

        @Override
        public final String getRegistrationId() {
            return null;
        }

        @Override
        public final void startRegister() {}

        @Override
        public final void startUnregister() {}
    };

    private ADMWrappers() {
        // Throwing here also stops reflective instantiation from succeeding.
        throw new AssertionError();
    }

    private static ADMWrapper defaultWrapper(final Context context) {
        // One ADM instance is created per wrapper and reused by every delegating call.
        final ADM adm = new ADM(context);
        return new ADMWrapper() {
            @Override
            public final boolean isADMAvailable() {
                // Always true, because this wrapper is built only after the ADM class has loaded.
                return true;
            }

            @Override
            public final boolean isSupported() {
                return adm.isSupported();
            }

            @Override
            public final String getRegistrationId() {
                return adm.getRegistrationId();
            }

            @Override
            public final void startRegister() {
                adm.startRegister();
            }

            @Override
            public final void startUnregister() {
                adm.startUnregister();
            }
        };
    }

    public static ADMWrapper create(final Context context) {
        ADMWrapper admWrapper;
        try {
            // Force loading the class to determine its availability. If ADM is not
            // available, the lookup throws ClassNotFoundException.
            Class.forName("com.amazon.device.messaging.ADM");
            admWrapper = defaultWrapper(context);
        } catch (ClassNotFoundException e) {
            admWrapper = NULL_WRAPPER;
        }
        return admWrapper;
    }
}
