package com.amazon.android.compatibility;

import android.content.Context;

/**
 * The platform that the browser runs on, and its implementations of the platform services.
 */
final class Platforms {

    /**
     * One platform's implementations of the services that differ between platforms.
     */
    interface Platform {
        PlatformPolicyManager getPolicyManager(Context context);

        PlatformCapabilities getCapabilities();
    }

    private static final Platform DEFAULT_PLATFORM = new Platform() {
        @Override
        public PlatformPolicyManager getPolicyManager(Context context) {
            return new DefaultPolicyManager(context);
        }

        @Override
        public PlatformCapabilities getCapabilities() {
            return new DefaultPlatformCapabilities();
        }
    };

    private Platforms() {
    }

    static Platform getCurrentPlatform() {
        return DEFAULT_PLATFORM;
    }
}
