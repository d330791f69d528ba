/*
 * Resolves form codes for the short-TTL arm of the start page redirect experiment, pairing two
 * treatment names with two seven-code lists. The current treatment is read from the redirect
 * policy singleton: control comes from its short-TTL weblab handler delegate and T1 from the
 * policy's own check. The weblab applies only while the StartPageRedirectShortTTL flag is in
 * treatment.
 */
package com.amazon.slate.browser.formcoderesolver;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import java.util.HashMap;

/**
 * A resolver for Start Page Redirect
 */
public final class StartPageRedirectShortTTLFormCodeResolver extends BingFormCodes.WebLabFormCodeResolver {

    /**
     * The two names follow the same order as the rows below, marked T1 and C.
     */
    public static final String[] START_PAGE_REDIRECT_EXPERIMENT_TREATMENTS = new String[] { "T1", "C" };

    /**
     * These codes match, entry for entry and row for row, the lists in the pinned-shortcuts
     * resolver, and the fourth and fifth codes of each row are the same.
     */
    public static final String[][] START_PAGE_REDIRECT_EXPERIMENT_FORM_CODE_LISTS = new String[][] { new String[] { "Silk21", // T1
                                                                                                                      "Silk22",
                                                                                                                      "AMZNS4",
                                                                                                                      "Silk24",
                                                                                                                      "Silk24",
                                                                                                                      "Silk25",
                                                                                                                      "BTFCCJ" },
                                                                                                      new String[] { "Silk26",   // C
                                                                                                                      "Silk27",
                                                                                                                      "AMZNS4",
                                                                                                                      "Silk29",
                                                                                                                      "Silk29",
                                                                                                                      "Silk30",
                                                                                                                      "BTFJFY" } };

    public StartPageRedirectShortTTLFormCodeResolver(HashMap<String, String> startPageFormQueryParams, Weblab startPageWeblab) {
        super(startPageFormQueryParams, startPageWeblab);
    }

    @Override
    public final Weblab$Treatment getCurrentWeblabTreatment() {
        StartPageRedirectExperimentPolicy redirectExperimentPolicy = StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE;

        // Control requires both the ShortTTL flag and a stored control value, and it is checked
        // before T1, so a stored control takes precedence.
        if (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectShortTTL")
                && redirectExperimentPolicy.mShortTTLWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefControl()) {
            return Weblab$Treatment.C;
        } else if (redirectExperimentPolicy.isShortTTLTreatmentT1()) {
            return Weblab$Treatment.T1;
        } else {
            return Weblab$Treatment.U;
        }
    }

    @Override
    public final boolean shouldUseWeblab() {
        // This checks the StartPageRedirectShortTTL treatment of the shared StartPageRedirect
        // experiment rather than the long-TTL one.
        return Experiments.isTreatment("StartPageRedirect", "StartPageRedirectShortTTL");
    }
}
