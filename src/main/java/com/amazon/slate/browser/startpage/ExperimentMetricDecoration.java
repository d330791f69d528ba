/*
 * Reads the treatment once at construction, so later treatment changes do not alter the suffixes.
 */
package com.amazon.slate.browser.startpage;

import android.text.TextUtils;

import com.amazon.experiments.Experiments;
import com.amazon.slate.metrics.MetricDecorator;

/** Adds the experiment name and experiment treatment as metric suffixes. */
public final class ExperimentMetricDecoration implements MetricDecorator.Decoration {
    public final String mExperiment;
    public final String mTreatment;

    public ExperimentMetricDecoration(String experiment) {
        mExperiment = experiment;
        mTreatment = Experiments.getTreatment(experiment, null);
    }

    public final String[] getSuffixes() {
        return new String[] {mExperiment, mTreatment};
    }

    public final boolean shouldDecorate() {
        // Returns false when no treatment is assigned, whether null or empty.
        return !TextUtils.isEmpty(mTreatment);
    }
}
