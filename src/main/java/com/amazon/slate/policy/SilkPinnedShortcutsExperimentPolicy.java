/*
 * Tells whether the SilkPinnedShortcuts experiment puts this client in weblab treatment T1. That
 * needs both the "Weblab" remote treatment and T1 stored through a weblab delegate backed by the
 * shared key-value store.
 */
package com.amazon.slate.policy;

import android.content.Context;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

import org.chromium.base.ContextUtils;

/**
 * Experiment policy class for the SilkPinnedShortcuts experiment.
 */
public final class SilkPinnedShortcutsExperimentPolicy {

    public final Context mContext;
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public boolean mIsPinnedShortcutSupported;

    public SilkPinnedShortcutsExperimentPolicy() {
        mWeblabHandlerDelegate = new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE,
                "SILK_PINNED_SHORTCUTS_EXPERIMENT_TREATMENT_WEBLAB", Weblab.SILK_PINNED_SHORTCUTS);
        // Read once at construction, so the instance keeps whatever application context is set
        // when the holder first builds it.
        mContext = ContextUtils.sApplicationContext;
        mIsPinnedShortcutSupported = false;
    }

    public final boolean isWeblabT1() {
        // The remote check comes first, so the stored treatment is read only for clients in the
        // Weblab arm; otherwise the result is false.
        return Experiments.isTreatment("SilkPinnedShortcuts", "Weblab")
                && mWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T1);
    }
}
