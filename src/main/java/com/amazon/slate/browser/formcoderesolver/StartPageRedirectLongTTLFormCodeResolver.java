/*
 * Resolves form codes for the long-TTL arm of the start page redirect experiment, giving two
 * treatment names with matching seven-code lists. The treatment comes from the long-TTL weblab
 * handler delegate held by the redirect policy singleton. Both the weblab gate and every non-U
 * treatment depend on the StartPageRedirectLongTTL flag.
 */
package com.amazon.slate.browser.formcoderesolver;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

import java.util.HashMap;

/**
 * A resolver for Start Page Redirect
 */
public final class StartPageRedirectLongTTLFormCodeResolver extends BingFormCodes.WebLabFormCodeResolver {
    public static final String[] START_PAGE_REDIRECT_LONG_TTL_TREATMENTS =
            new String[] {"T1", "C"};

    /**
     * Unlike the other resolvers here, the fourth and fifth codes in each row differ.
     */
    public static final String[][] START_PAGE_REDIRECT_LONG_TTL_FORM_CODE_LISTS =
            new String[][] {
                new String[] { // Treatment 1
                        "Silk36", "Silk37", "AMZNS4", "Silk38", "Silk39", "Silk40", "BTFCAA" },
                new String[] { // Control
                        "Silk41", "Silk42", "AMZNS4", "Silk43", "Silk44", "Silk45", "BTFCCP" }
            };

    public StartPageRedirectLongTTLFormCodeResolver(HashMap<String, String> startPageFormQueryParams,
                                                    Weblab startPageWeblab) {
        super(startPageFormQueryParams, startPageWeblab);
    }

    @Override
    public final Weblab$Treatment getCurrentWeblabTreatment() {
        StartPageRedirectExperimentPolicy weblabPolicy =
                StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE;
        WeblabHandlerDelegate longTTLWeblabHandlerDelegate =
                weblabPolicy.mLongTTLWeblabHandlerDelegate;

        // Control is tested first, so if the delegate reports both control and T1 the result is C;
        // with the flag off both branches fail and the result is U whatever is stored.
        if (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL")
                && longTTLWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefControl()){
            return Weblab$Treatment.C;
        }
        else if (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL")
                && longTTLWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                        Weblab$Treatment.T1)){
            return Weblab$Treatment.T1;
        } else {
            return Weblab$Treatment.U;
        }
    }

    @Override
    public final boolean shouldUseWeblab() {
        return Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL");
    }
}
