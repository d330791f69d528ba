// Stand-in for the Chromium engine's org.chromium.base.StrictModeContext: a scope that allows disk reads
// on the UI thread and restores the policy when closed.
package org.chromium.base;

import android.os.StrictMode;

public class StrictModeContext$Impl implements AutoCloseable {
    public final StrictMode.ThreadPolicy mThreadPolicy;

    public StrictModeContext$Impl(StrictMode.ThreadPolicy policy) {
        mThreadPolicy = policy;
    }

    public static StrictModeContext$Impl allowDiskReads() {
        return new StrictModeContext$Impl(StrictMode.allowThreadDiskReads());
    }

    @Override
    public void close() {
        StrictMode.setThreadPolicy(mThreadPolicy);
    }
}
