package com.amazon.slate.settings.privacy;

import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabController;

import org.chromium.base.ObserverList;

/**
 * Tells its observers the privacy opt-out settings weblab's treatment once the weblab controller is
 * ready.
 */
public class SlatePrivacyOptOutSettingsWeblabHandler {
    public final ObserverList<SlatePrivacyOptOutSettingsWeblabHandler$Observer> mObservers = new ObserverList<>();

    public void onControllerReady() {
        com.amazon.slate.weblab.Weblab$Treatment treatment =
                WeblabController.getInstance().getTreatment(Weblab.PRIVACY_OPT_OUT_SETTINGS);
        for (SlatePrivacyOptOutSettingsWeblabHandler$Observer observer : mObservers) {
            observer.onPrivacyOptOutExperimentReady(treatment);
        }
    }
}
