package com.amazon.cloud9;

/**
 * Enum for the states of the app. Maintains a global state of the browser.
 */
public enum BrowserState {

    // Normal Browser State
    NORMAL,
    // Private Browser State
    PRIVATE;

    // Volatile variable to update the variable in multi-threaded environment
    private static volatile BrowserState currentState = NORMAL;

    /**
     * The field is volatile, so other threads see the new state. The write stands alone, so there
     * is no read-modify-write to race.
     */
    public static void setCurrentState(final BrowserState state) {
        currentState = state;
    }

    public static BrowserState getCurrentState() {
        return currentState;
    }

}
