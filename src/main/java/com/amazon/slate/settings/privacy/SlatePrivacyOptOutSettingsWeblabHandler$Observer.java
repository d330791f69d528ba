package com.amazon.slate.settings.privacy;

import com.amazon.slate.weblab.Weblab$Treatment;

/** Told the privacy opt-out experiment's treatment once the experiment is ready. */
public interface SlatePrivacyOptOutSettingsWeblabHandler$Observer {
    void onPrivacyOptOutExperimentReady(Weblab$Treatment treatment);
}
