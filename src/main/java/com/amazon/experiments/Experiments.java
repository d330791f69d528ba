package com.amazon.experiments;

import java.util.HashMap;
import java.util.Map;

/** Reads the current experiment treatments (see {@link ExperimentFetcher}). */
public final class Experiments {
    private Experiments() {}

    /** The experiment's current treatment, or the default when it has none. */
    public static String getTreatment(String experiment, String defaultTreatment) {
        String treatment = ExperimentFetcher.getInstance().mCurrentTreatments.get(experiment);
        return treatment != null ? treatment : defaultTreatment;
    }

    /** Whether the experiment currently runs the given treatment. */
    public static boolean isTreatment(String experiment, String treatment) {
        return treatment != null && treatment.equals(getTreatment(experiment, null));
    }

    /** A copy of all current treatments, by experiment name. */
    public static Map<String, String> getCurrentTreatments() {
        return new HashMap<>(ExperimentFetcher.getInstance().mCurrentTreatments);
    }

    /** The native side runs: the fetched treatments become the current ones. */
    public static void notifyNativeLibrariesInitialized() {
        ExperimentFetcher fetcher = ExperimentFetcher.getInstance();
        fetcher.mIsNativeInitialized = true;
        fetcher.updateCurrentExperimentsInternal();
    }

    /** The experiment's current treatment, or null when it has none. */
    public static String getTreatment(String experiment) {
        return getTreatment(experiment, null);
    }
}
