package com.amazon.slate.utils;

import com.amazon.components.assertion.DCheck;

/** An instance over DCheck, so that a class can be handed the debug checks it logs through. */
public class DCheckWrapper {
    public void logException(java.lang.String message) {
        DCheck.logException(message);
    }
}
