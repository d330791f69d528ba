/*
 * Callback that passes each Boolean result on to the coordinator's omnibox focus listener, reading
 * that listener at every call so a listener assigned later still takes effect.
 */
package com.amazon.slate.echo;

import org.chromium.base.Callback;

public final class EchoRootUiCoordinator$OmniboxFocusChangeForwarder
        implements Callback {
    public final EchoRootUiCoordinator mCoordinator;

    public EchoRootUiCoordinator$OmniboxFocusChangeForwarder(
            EchoRootUiCoordinator echoRootUiCoordinator) {
        this.mCoordinator = echoRootUiCoordinator;
    }

    @Override // org.chromium.base.Callback
    public final void onResult(Object obj) {
        Boolean bool = (Boolean) obj;
        Callback callback = this.mCoordinator.mOnOmniboxFocusChangedListener;
        // With no listener set, the result is dropped.
        if (callback != null) {
            callback.onResult(bool);
        }
    }
}
