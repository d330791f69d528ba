package com.amazon.slate;

import com.amazon.components.assertion.DCheck;

/**
 * Start-up checkpoints of the browser. Each step of the start reports its number once done
 * (0 pre-inflation, 1 and 4 compositor, 2 state, 5 post-inflation, 6 application created);
 * code that relies on a step checks it and a missing step is logged through {@link DCheck}.
 */
public final class SlateApplicationState {
    public static final boolean[] sInitializationStates = new boolean[7];
    /** Classes that report having finished their own set-up: 0 the tablet tab model selector. */
    public static final boolean[] sClassStates = new boolean[1];

    private SlateApplicationState() {}

    public static void notifyInitializationComplete(int state) {
        sInitializationStates[state] = true;
    }

    /** Logs a DCheck naming the caller for every listed step not yet reported. */
    public static void checkState(String caller, int... states) {
        for (int state : states) {
            if (!sInitializationStates[state]) {
                DCheck.logException(caller + " called before initialization state " + state);
            }
        }
    }

    /** The synchronous part of the start: every activity step (0, 1, 2, 4 and 5). */
    public static void checkHasCompletedSyncStartup() {
        checkState("checkHasCompletedSyncStartup", 0, 1, 2, 4, 5);
    }
}
