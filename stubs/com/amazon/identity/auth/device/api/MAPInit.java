// Stand-in for the device sign-in service's (MAP) start-up; not rebuilt: there is nothing to
// start on this host.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public final class MAPInit {
    private static final MAPInit INSTANCE = new MAPInit();

    public static MAPInit getInstance(Context context) {
        return INSTANCE;
    }

    public static void setIsRunningInFunctionalTest(boolean isRunningInFunctionalTest) {
    }

    public void initialize() {
    }
}
