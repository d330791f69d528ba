package com.amazon.cloud9.experiment;

/**
 * Shared names for the experiment request header and metrics property, used by ExperimentManager.
 */
public final class ExperimentConstants {
    /**
     * HTTP header which allows server side treatment to vary based on
     * client treatment for active A/B tests. Header value is a
     * JSON array of active experiments with their treatment.
     */
    public static final String EXPERIMENT_HEADER = "X-Amazon-Expmnt";

    /**
     * The key for the Experiment Metrics Property.
     */
    public static final String EXPERIMENT_METRICS_PROPERTY = "Experiments";
}
