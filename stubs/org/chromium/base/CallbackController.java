// Stand-in for the Chromium engine's org.chromium.base.CallbackController: wraps callbacks so that none
// runs after destroy().
package org.chromium.base;

public class CallbackController {
    public boolean mDestroyed;

    public <T> Callback<T> makeCancelable(Callback<T> callback) {
        return result -> {
            if (!mDestroyed) {
                callback.onResult(result);
            }
        };
    }

    public Runnable makeCancelable(Runnable runnable) {
        return () -> {
            if (!mDestroyed) {
                runnable.run();
            }
        };
    }

    public void destroy() {
        mDestroyed = true;
    }
}
