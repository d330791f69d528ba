/*
 * Holds what the recommendations tutorial needs: the allow list, the experiment policy, the
 * tutorial, the metric reporter and the shared key-value store.
 */
package com.amazon.slate.sidepanel;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.suggested_search.SiteFirstRunAllowList;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.utils.DCheckWrapper;

public final class MoreLikeThisTutorialsController {
    public static MoreLikeThisTutorialsController sInstance;
    public static SiteFirstRunAllowList sSiteFirstRunAllowList;
    public final MetricReporter mMetricReporter;
    public final MoreLikeThisExperimentPolicy mMoreLikeThisExperimentPolicy;
    public final KeyValueStoreManager mKeyValueStoreManager;
    public final Tutorial mTutorial;

    public MoreLikeThisTutorialsController(SiteFirstRunAllowList siteFirstRunAllowList, MoreLikeThisExperimentPolicy moreLikeThisExperimentPolicy, Tutorial tutorial, DCheckWrapper dCheckWrapper, MetricReporter metricReporter) {
        // The allow list goes into a static field, so each new controller replaces the list seen
        // by every instance and by the class.
        sSiteFirstRunAllowList = siteFirstRunAllowList;
        this.mMoreLikeThisExperimentPolicy = moreLikeThisExperimentPolicy;
        this.mTutorial = tutorial;
        // The key-value store is the shared holder instance instead of a constructor argument.
        this.mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
        this.mMetricReporter = metricReporter;
    }
}
