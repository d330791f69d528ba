package com.amazon.slate.browser.startpage.home;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

/**
 * ExperimentPolicy for {@link JustForYouAdsProvider}, backed by the JUST_FOR_YOU_ADS weblab.
 */
public final class JustForYouAdsExperimentPolicy {
    // Weblab handler for the Just for You ads experiment
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;
    // Policy of the Just For You home feed experiment.
    public final JustForYouExperimentPolicy mJustForYouExperimentPolicy;

    public JustForYouAdsExperimentPolicy(WeblabHandlerDelegate weblabHandlerDelegate,
            JustForYouExperimentPolicy justForYouExperimentPolicy) {
        mWeblabHandlerDelegate = weblabHandlerDelegate;
        mJustForYouExperimentPolicy = justForYouExperimentPolicy;
    }

    /**
     * This class is initialised only when INSTANCE is first read. The weblab delegate is therefore
     * built once, on first use, with JVM class initialisation making that thread-safe. The
     * experiment status is kept in the key-value store under
     * JUST_FOR_YOU_ADS_WEBLAB_EXPERIMENT_STATUS.
     */
    public abstract static class LazyHolder {
        public static final JustForYouAdsExperimentPolicy INSTANCE =
                new JustForYouAdsExperimentPolicy(new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE,
                        "JUST_FOR_YOU_ADS_WEBLAB_EXPERIMENT_STATUS",
                        Weblab.JUST_FOR_YOU_ADS),
                        JustForYouExperimentPolicy$LazyHolder.INSTANCE);
    }
}
