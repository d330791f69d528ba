/*
 * Builds the four-character experiment section of the search ptag. getEncoding walks the
 * registered experiment policies and turns each one's stored treatment, plus the shared
 * "PTagBucketId" bucket, into one character through ExperimentEncodeMapper. It pads the result
 * with "Z" and reverses it. Unknown or missing data is reported through the MetricReporter, not
 * thrown.
 */
package com.amazon.slate.search.bing.ptagcodes;

import com.amazon.experiments.Experiments;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy;
import com.amazon.slate.policy.BlankPtagReportingExperimentPolicy$LazyHolder;
import com.amazon.slate.weblab.Weblab$Treatment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides Experiment encoding for up to 4 experiments
 * that are actively reported for users.
 */
public final class ExperimentPtagCodeProvider implements PtagCodeProvider {

    public final MetricReporter mMetricReporter;

    /**
     * Order here sets character order: after the final reverse, the first listed experiment ends
     * up as the last character of the code.
     */
    public static final ArrayList PTAG_ENCODING_EXPERIMENTS = new ArrayList();
    // Add new experiments to be reported here.
    static {
        PTAG_ENCODING_EXPERIMENTS.add(BlankPtagReportingExperimentPolicy$LazyHolder.INSTANCE);
    }

    public ExperimentPtagCodeProvider(MetricReporter metricReporter) {
        mMetricReporter = metricReporter;
    }

    @Override
    public String getName() {
        return "ExperimentPtagCodeProvider";
    }

    @Override
    public int getExpectedSize() {
        return 4;
    }

    @Override
    public String getEncoding(int initiationSource) {
        // Characters are appended first-experiment-first, then padded, then reversed, so padding
        // lands at the front and experiments at the back.
        StringBuilder encoding = new StringBuilder();

        // Build the string incrementally - and in reverse.
        for (Object experimentObject : PTAG_ENCODING_EXPERIMENTS) {
            // Every entry in the list must be this policy type, or the cast throws
            // ClassCastException.
            BlankPtagReportingExperimentPolicy experiment = (BlankPtagReportingExperimentPolicy)experimentObject;
            // The length check caps output at getExpectedSize, so a fifth registered experiment is
            // silently skipped. isEnabled is static, so one disabled flag skips every entry.
            if (BlankPtagReportingExperimentPolicy.isEnabled()
                    && encoding.length() < getExpectedSize()) {

                String treatmentPref = experiment.mWeblabHandlerDelegate.getWeblabTreatmentFromKeyValuePref();
                Weblab$Treatment treatment;
                // Only the exact strings "T1" and "C" are recognised. Null, empty or any other
                // stored value counts as untreated.
                if ("T1".equals(treatmentPref)) {
                    treatment = Weblab$Treatment.T1;
                } else if ("C".equals(treatmentPref)) {
                    treatment = Weblab$Treatment.C;
                } else {
                    treatment = Weblab$Treatment.U;
                }

                // One bucket id is shared by all experiments. When it is absent, the metric fires
                // and the "Error" row of the map is used instead.
                String bucket = Experiments.getTreatment("PTagBucketId", null);
                if (bucket == null) {
                    mMetricReporter.emitMetric(1, "InvalidExperimentBucket");
                    bucket = "Error";
                }

                String encodingShard;
                // Untreated users with a valid bucket are reported as "U"
                if (Weblab$Treatment.U.equals(treatment) && !"Error".equals(bucket)) {
                    encodingShard = "U";
                } else {
                    // The key is "treatment:bucket". For example, T1 with "Bucket3" gives
                    // "T1:Bucket3", which is "C". A bucket outside the map, such as "Bucket11",
                    // yields "Z".
                    encodingShard = (String) ExperimentEncodeMapper.EXPERIMENT_ENCODING_MAP.getOrDefault(
                            treatment.name() + ":" + bucket, "Z");
                }
                // "Z" is also the padding character, so this metric is the only way to tell a
                // failed lookup from an empty slot.
                if ("Z".equals(encodingShard)) {
                    mMetricReporter.emitMetric(1, "MissingExperimentTreatmentEncoding");
                }
                encoding.append(encodingShard);
            }
        }
        // With one experiment at C and "Bucket1", encoding is "0". Three "Z" are added to give
        // "0ZZZ", which is returned reversed as "ZZZ0". With none enabled, the result is "ZZZZ".
        int padding = getExpectedSize() - encoding.length();
        if (padding > 0) {
            for (int i = 0; i < padding; i++) {
                encoding.append("Z");
            }
        }
        return encoding.reverse().toString();
    }

    /** Maps "treatment:bucket" pairs to their single character encoding. */
    public static final class ExperimentEncodeMapper {
        /**
         * Control buckets map to digits, T1 to "A"–"J", T2 to "K"–"T", and a missing bucket to
         * "V"–"Y" by treatment.
         */
        public final static HashMap EXPERIMENT_ENCODING_MAP = new HashMap();

        static {
            EXPERIMENT_ENCODING_MAP.put("C:Bucket1", "0");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket2", "1");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket3", "2");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket4", "3");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket5", "4");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket6", "5");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket7", "6");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket8", "7");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket9", "8");
            EXPERIMENT_ENCODING_MAP.put("C:Bucket10", "9");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket1", "A");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket2", "B");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket3", "C");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket4", "D");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket5", "E");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket6", "F");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket7", "G");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket8", "H");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket9", "I");
            EXPERIMENT_ENCODING_MAP.put("T1:Bucket10", "J");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket1", "K");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket2", "L");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket3", "M");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket4", "N");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket5", "O");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket6", "P");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket7", "Q");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket8", "R");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket9", "S");
            EXPERIMENT_ENCODING_MAP.put("T2:Bucket10", "T");
            EXPERIMENT_ENCODING_MAP.put("C:Error", "V");
            EXPERIMENT_ENCODING_MAP.put("T1:Error", "W");
            EXPERIMENT_ENCODING_MAP.put("T2:Error", "X");
            EXPERIMENT_ENCODING_MAP.put("U:Error", "Y");
        }
    }
}
