/*
 * Gives out one shared policy object and decides whether the recommendations feature is on for the
 * current user.
 */
package com.amazon.slate.sidepanel;

import com.amazon.experiments.Experiments;
import com.amazon.slate.utils.LocaleUtils;

public final class MoreLikeThisExperimentPolicy {
    public static MoreLikeThisExperimentPolicy sMoreLikeThisPolicyInstance;

    public static MoreLikeThisExperimentPolicy getInstance() {
        // The holder's instance is stored in the static field on the first call, and later calls
        // return that cached field.
        if (sMoreLikeThisPolicyInstance == null) {
            sMoreLikeThisPolicyInstance = MoreLikeThisExperimentPolicy$LazyHolder.INSTANCE;
        }
        return sMoreLikeThisPolicyInstance;
    }

    public static boolean isMoreLikeThisExperimentEnabled() {
        // True only when the "MoreLikeThis" experiment is in its "On" treatment and the locale is
        // an English-speaking one.
        return Experiments.isTreatment("MoreLikeThis", "On") && LocaleUtils.isEnglishSpeakingLocale();
    }
}
