package com.amazon.slate.settings.privacy;

import com.amazon.slate.weblab.WeblabControllerObserver;

/** Passes the weblab controller's readiness on to the privacy opt-out handler. */
public final class SlatePrivacyOptOutSettingsWeblabHandler$$ExternalSyntheticLambda0 implements WeblabControllerObserver {
    public final SlatePrivacyOptOutSettingsWeblabHandler f$0;

    public SlatePrivacyOptOutSettingsWeblabHandler$$ExternalSyntheticLambda0(SlatePrivacyOptOutSettingsWeblabHandler handler) {
        f$0 = handler;
    }

    @Override
    public void onControllerReady() {
        f$0.onControllerReady();
    }
}
