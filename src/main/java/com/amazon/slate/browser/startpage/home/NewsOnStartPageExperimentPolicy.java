package com.amazon.slate.browser.startpage.home;

import com.amazon.experiments.Experiments;

/**
 * The news on the start page experiment: under its row layout treatment the home tab shows the
 * trending news in rows, paged as the user scrolls, unless the Just For You feed takes that place.
 */
public class NewsOnStartPageExperimentPolicy {
    public static NewsOnStartPageExperimentPolicy sNewsOnStartPageExperimentPolicy;
    private final JustForYouExperimentPolicy mJustForYouExperimentPolicy;

    public NewsOnStartPageExperimentPolicy(JustForYouExperimentPolicy justForYouExperimentPolicy) {
        mJustForYouExperimentPolicy = justForYouExperimentPolicy;
    }

    public boolean isRowLayoutTreatmentOn() {
        return Experiments.isTreatment("NewsOnStartPage", "RowLayout")
                && !mJustForYouExperimentPolicy.isJustForYouExperimentEnabled();
    }
}
