// Stand-in for the sign-in SDK's logger (a sign-in service, not rebuilt): it writes to the
// platform log.
package com.amazon.identity.auth.map.device.utils;

import android.util.Log;

public final class MAPLog {
    private MAPLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
