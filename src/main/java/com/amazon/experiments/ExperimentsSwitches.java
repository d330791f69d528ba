package com.amazon.experiments;

/**
 * Used to allow for command line arguments to be passed and used.
 */
public final class ExperimentsSwitches {

    // Disable remote experiments
    public static final String DISABLE_REMOTE_EXPERIMENT =
            "disable-remote-experiments";
}
