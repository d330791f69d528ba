/*
 * The private constructor blocks instances; a callback type and a method taking it are kept
 * package-visible for tests via VisibleForTesting.
 */
package com.amazon.components.assertion;

import java.util.Locale;

import org.chromium.base.VisibleForTesting;

public class Check {
    static {
        Locale locale = Locale.US;
    }

    private Check() {
    }

    @VisibleForTesting
    static class TestingCallback {
    }

    @VisibleForTesting
    static void preventFailureForTestingPurposes(final TestingCallback cb) {
    }
}
