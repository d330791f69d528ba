/*
 * Decides whether the OmniboxFocusV2 experiment is on for this client by combining three inputs:
 * the trending search flag, the remote experiment treatment, and a weblab treatment read through a
 * delegate backed by the shared key-value store. Every check first needs trending search to be
 * enabled. The T1 and T2 checks also need the "Weblab" remote treatment before they ask the
 * delegate for the stored treatment.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.trendingsearch.TrendingSearchExperimentPolicy;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

/**
 * Experiment policy class for the OmniboxFocusV2 experiment.
 */
public final class OmniboxFocusV2ExperimentPolicy {
    public final TrendingSearchExperimentPolicy mTrendingSearchExperimentPolicy;

    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public OmniboxFocusV2ExperimentPolicy(TrendingSearchExperimentPolicy trendingSearchExperimentPolicy) {
        mTrendingSearchExperimentPolicy = trendingSearchExperimentPolicy;
        // This delegate is bound to this store key and weblab, and it is the only source for the
        // T1 and T2 answers below.
        mWeblabHandlerDelegate = new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE,
                "OMNIBOX_FOCUS_V2_WEBLAB_EXPERIMENT_STATUS", Weblab.OMNIBOX_FOCUS_V2);
    }

    public final boolean isExperimentRemoteConfigOrWeblabEnabled() {
        // True for the HideMostVisited remote treatment or for weblab T1 or T2. For example,
        // trending search on, remote treatment Weblab and stored T2 gives false, false, then true
        // from isTreatmentT2.
        final boolean isRemoteConfigOrWeblabExperimentEnabled =
                (mTrendingSearchExperimentPolicy.isTrendingSearchEnabled()
                        && Experiments.isTreatment("OmniboxFocusV2", "HideMostVisited"))
                || isTreatmentT1()
                || isTreatmentT2();

        return isRemoteConfigOrWeblabExperimentEnabled;
    }

    public final boolean isRemoteConfigWeblab() {
        return mTrendingSearchExperimentPolicy.isTrendingSearchEnabled()
            && Experiments.isTreatment("OmniboxFocusV2", "Weblab");

    }

    public final boolean isTreatmentT1() {
        // The && short-circuits, so the stored weblab treatment is read only for clients that the
        // remote config puts in the Weblab arm.
        return isRemoteConfigWeblab()
                && mWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T1);
    }

    public final boolean isTreatmentT2() {
        return isRemoteConfigWeblab()
                && mWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T2);
    }
}
