package com.amazon.cloud9.experiment;

import com.amazon.cloud9.discovery.model.Experiment;

import java.util.Map;

/**
 * Class for creating the Experiment Metrics Property value for a given cloud9's client config and its experiments.
 *
 */
public class ExperimentMetricsEncoder {
    private static final char EXPERIMENT_PARAM_KEY_VALUE_SEPARATOR = ':';
    private static final char EXPERIMENT_SEPARATOR = ';';

    /**
     * Generate the encoded value for the experiment metrics property, as
     * "name:treatment" pairs separated by ';'.
     * @param experiments the map of experiment object keyed by experiment name
     * @return the encoded string representing experiments, or null if there are none
     */
    public static String encodeValue(Map<String, Experiment> experiments) {
        // Returns null, not "", for a null map, an empty map, or a map holding only null values.
        String s = null;
        if (experiments != null) {
            StringBuilder sb = new StringBuilder();
            for (Experiment experiment : experiments.values()) {
                if (experiment != null) {
                    // Order follows the map's iteration order, and no escaping is done. A null
                    // name or treatment is appended as the text "null". Example: a→ON and b→OFF
                    // give "a:ON;b:OFF;" before trimming.
                    sb.append(experiment.getName())
                            .append(EXPERIMENT_PARAM_KEY_VALUE_SEPARATOR)
                            .append(experiment.getTreatment())
                            .append(EXPERIMENT_SEPARATOR);
                }
            }
            if (sb.length() != 0) {
                // Drops the trailing ';' left after the last pair; this is reached only when at
                // least one pair was written.
                sb.setLength(sb.length() - 1);
                s = sb.toString();
            }
        }
        return s;
    }
}
