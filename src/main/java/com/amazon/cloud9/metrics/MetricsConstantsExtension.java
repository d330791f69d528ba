package com.amazon.cloud9.metrics;

/**
 * Additional metrics constants specific to Cloud9
 *
 * Extend the MetricsConstants to allow for attaching Cloud9 specific metrics.
 */
public interface MetricsConstantsExtension extends MetricsConstants {

    /**
     * Additional counts to be emitted by Cloud9.
     */
    public enum CountKey {
        NewPrivateBrowsingTabCount,
        EnterPrivateBrowsingCount,
        AttemptToExitPrivateBrowsingCount,
        ConfirmToContinuePrivateBrowsingCount,
        ConfirmToExitPrivateBrowsingCount,
        ConfirmToRemovePrivateDownloadsCount
    }

    /**
     * Additional operation types to be attached to Cloud9 metrics
     */
    public enum Operation {
        PrivateBrowsingUserBehavior,
        TutorialUserBehavior
    }

    /**
     * Additional properties to be attached to Cloud9
     */
    public enum PropertyKey {
        /**
         * PrivateBrowsingUrlCensoringReporter sets this property to PRIVATE before the first field
         * each reporter receives.
         */
        BrowserState
    }
}
