package com.amazon.slate.media;

import com.amazon.experiments.Experiments;

/** The MSE buffer limits (in MB) that an experiment's treatment supplies. */
public class MseBufferLimitConfig {
    /**
     * The experiment's treatment read as a number of megabytes, at most max; null when the
     * experiment gives no positive number, so that the device's own limits apply.
     */
    public static java.lang.Integer getTreatmentValue(int max, java.lang.String experiment) {
        String treatment = Experiments.getTreatment(experiment);
        if (treatment == null) {
            return null;
        }
        try {
            int value = Integer.parseInt(treatment.trim());
            return value > 0 ? Math.min(value, max) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
