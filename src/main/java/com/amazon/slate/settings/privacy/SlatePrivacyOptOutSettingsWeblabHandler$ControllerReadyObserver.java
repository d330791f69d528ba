/*
 * Forwards the weblab controller's ready signal to a single privacy opt-out handler, which then
 * reads the experiment's treatment and passes it to its own observers.
 */
package com.amazon.slate.settings.privacy;

import com.amazon.slate.weblab.WeblabControllerObserver;

/** Passes the weblab controller's readiness on to the privacy opt-out handler. */
public final class SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver implements WeblabControllerObserver {
    /**
     * Set once at construction, and the only object this observer calls.
     */
    public final SlatePrivacyOptOutSettingsWeblabHandler mHandler;

    public SlatePrivacyOptOutSettingsWeblabHandler$ControllerReadyObserver(SlatePrivacyOptOutSettingsWeblabHandler handler) {
        mHandler = handler;
    }

    @Override
    public void onControllerReady() {
        mHandler.onControllerReady();
    }
}
