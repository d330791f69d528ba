package com.amazon.slate.browser.startpage.home;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

/**
 * Policy of the Just for You home feed: on when the "JustForYou" experiment is "On", or when it is
 * "Weblab" and the JustForYou weblab assigned treatment T1.
 */
public class JustForYouExperimentPolicy {
    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public JustForYouExperimentPolicy() {
        this(new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE,
                "JUST_FOR_YOU_WEBLAB_EXPERIMENT_STATUS", Weblab.JUST_FOR_YOU));
    }

    public JustForYouExperimentPolicy(WeblabHandlerDelegate weblabHandlerDelegate) {
        mWeblabHandlerDelegate = weblabHandlerDelegate;
    }

    public boolean isJustForYouExperimentEnabled() {
        if (Experiments.isTreatment("JustForYou", "On")) return true;
        return Experiments.isTreatment("JustForYou", "Weblab")
                && mWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(Weblab$Treatment.T1);
    }
}
