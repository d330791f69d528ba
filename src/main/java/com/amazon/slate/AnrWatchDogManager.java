package com.amazon.slate;

import com.amazon.experiments.Experiments;

/**
 * Switches the ANR watchdog (the report of a main thread that stops answering) by experiment. The
 * application asks for it when created and the activity withdraws the request once it runs; the
 * watchdog is on only while requested and the "AnrWatchDog" experiment is "On".
 */
public final class AnrWatchDogManager {
    public static boolean sEnabled;

    private AnrWatchDogManager() {}

    public static void updateAnrWatchDogWithExperiment(boolean requested) {
        sEnabled = requested && Experiments.isTreatment("AnrWatchDog", "On");
    }
}
