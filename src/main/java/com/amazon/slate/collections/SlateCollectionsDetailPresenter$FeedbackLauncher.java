/*
 * A Consumer that, given an Activity, builds and runs a FeedbackAction for the collections
 * feature, tagged with the collections action source and a metric reporter prefixed Collections.
 */
package com.amazon.slate.collections;

import android.app.Activity;

import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import java.util.function.Consumer;

public final class SlateCollectionsDetailPresenter$FeedbackLauncher implements Consumer {
    @Override
    public final void accept(Object activity) {
        FeedbackAction feedbackAction = new FeedbackAction(
                (Activity) activity,
                R.string.feedback_category_collections_feature,
                SlateActionSource.COLLECTIONS,
                MetricReporter.withPrefixes("Collections"));
        feedbackAction.run();
    }
}
