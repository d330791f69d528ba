/*
 * Resolves form codes for the pinned-shortcuts experiment by supplying two treatment names with
 * matching seven-code lists and by reporting the current treatment from the pinned-shortcuts
 * policy singleton. The weblab is used only when the SilkPinnedShortcuts experiment is in its
 * Weblab treatment.
 */
package com.amazon.slate.browser.formcoderesolver;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy;
import com.amazon.slate.policy.SilkPinnedShortcutsExperimentPolicy$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import java.util.HashMap;

/**
 * A resolver for SilkPinnedShortcuts.
 */
public final class SilkPinnedShortcutsFormCodeResolver extends BingFormCodes.WebLabFormCodeResolver {

    public static final String[] SILK_PINNED_SHORTCUTS_EXPERIMENT_TREATMENTS =
            new String[] {"T1", "C"};
    public static final String[][] SILK_PINNED_SHORTCUTS_EXPERIMENT_FORM_CODE_LISTS =
            new String[][] {
                    new String[] { // Treatment 1
                            "Silk21", "Silk22", "AMZNS4", "Silk24", "Silk24", "Silk25", "BTFCCJ"},
                    new String[] { // Control
                            "Silk26", "Silk27", "AMZNS4", "Silk29", "Silk29", "Silk30", "BTFJFY"}
            };

    public SilkPinnedShortcutsFormCodeResolver(HashMap<String, String> startPageFormQueryParams,
            Weblab startPageWeblab) {
        super(startPageFormQueryParams, startPageWeblab);
    }

    @Override
    public final Weblab$Treatment getCurrentWeblabTreatment() {
        SilkPinnedShortcutsExperimentPolicy pinnedShortcutsPolicy =
                SilkPinnedShortcutsExperimentPolicy$LazyHolder.INSTANCE;
        // Control needs both the experiment flag and a stored control value, and it is checked
        // before T1, so a stored control overrides the policy's T1 answer.
        if (Experiments.isTreatment("SilkPinnedShortcuts", "Weblab")
                && pinnedShortcutsPolicy.mWeblabHandlerDelegate
                        .isWeblabTreatmentStoredInKeyValuePrefControl()) {
            return Weblab$Treatment.C;
        }
        // Unlike control, T1 does not require the experiment flag: with the flag off but the
        // policy reporting T1, the result is still T1.
        if (pinnedShortcutsPolicy.isWeblabT1()) {
            return Weblab$Treatment.T1;
        }
        return Weblab$Treatment.U;
    }

    @Override
    public final boolean shouldUseWeblab() {
        return Experiments.isTreatment("SilkPinnedShortcuts", "Weblab");
    }

}
