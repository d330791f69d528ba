/*
 * Names of the prerender metrics. PrerenderMetricsBuilder uses them as keys for counts and times,
 * so renaming one changes the name under which its data is reported.
 */
package com.amazon.cloud9.prerender;

public class PrerenderMetricsConstants {
    public static final String PRERENDER_STARTED_METRIC = "PrerenderStarted";
    public static final String PRERENDER_FINISHED_METRIC = "PrerenderFinished";
    public static final String PRERENDER_DISPLAYED_METRIC = "PrerenderDisplayed";
    public static final String PRERENDER_USED_METRIC = "PrerenderUsed";
    public static final String PRERENDER_PREDICTION_ACCURATE = "PrerenderPredictionAccurate";
    /**
     * Together with PRERENDER_PREDICTION_MISS, recorded as a 0 or 1 count depending on the boolean
     * passed to the builder.
     */
    public static final String PRERENDER_PREDICTION_HIT = "PrerenderPredictionHit";
    public static final String PRERENDER_PREDICTION_MISS = "PrerenderPredictionMiss";
    public static final String PRERENDER_TIME_METRIC = "PrerenderTime";
    public static final String PRERENDERED_LINK_AGE = "PrerenderedLinkAge";
    public static final String PRERENDERED_LINK_PROBABILITY = "PrerenderedLinkProbability";
}
