/*
 * Answers start page redirect experiment checks from two injected weblab delegates, one for each
 * TTL variant.
 */
package com.amazon.slate.policy;

import com.amazon.experiments.Experiments;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public final class StartPageRedirectExperimentPolicy {
    public final WeblabHandlerDelegate mShortTTLWeblabHandlerDelegate;
    public final WeblabHandlerDelegate mLongTTLWeblabHandlerDelegate;

    public StartPageRedirectExperimentPolicy(
            WeblabHandlerDelegate shortTTLWeblabHandlerDelegate,
            WeblabHandlerDelegate longTTLWeblabHandlerDelegate) {
        mShortTTLWeblabHandlerDelegate = shortTTLWeblabHandlerDelegate;
        mLongTTLWeblabHandlerDelegate = longTTLWeblabHandlerDelegate;
    }

    public final boolean isShortTTLTreatmentT1() {
        // Only the short TTL path is checked here. The remote StartPageRedirectShortTTL treatment
        // must be active and the short TTL delegate must hold T1. The long TTL delegate is not
        // consulted.
        return Experiments.isTreatment("StartPageRedirect", "StartPageRedirectShortTTL")
                && mShortTTLWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T1);
    }
}
