/*
 * Carries a weblab delegate and offers a static check for blank ptag reporting.
 */
package com.amazon.slate.policy;

import com.amazon.experiments.Experiments;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

public final class BlankPtagReportingExperimentPolicy {
    public BlankPtagReportingExperimentPolicy(WeblabHandlerDelegate weblabHandlerDelegate) {
        mWeblabHandlerDelegate = weblabHandlerDelegate;
    }

    /**
     * True only when the default search engine check passes and the experiment's treatment is
     * "Weblab"; the search engine check runs first and short-circuits the rest.
     */
    public static boolean isEnabled() {
        if (!SlateSearchEnginePreference.defaultSearchEngineIsBing()) {
            return false;
        }
        boolean blankPtagReportingExperiment =
                Experiments.isTreatment("BlankPTagReportingExperiment", "Weblab");

        return blankPtagReportingExperiment;
    }

    // Stores the WeblabHandlerDelegate that BlankPtagReportingExperiment would use.
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;
}
