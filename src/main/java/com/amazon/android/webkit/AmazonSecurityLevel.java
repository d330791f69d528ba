package com.amazon.android.webkit;

/**
 * AmazonSecurityLevel provides the possible security levels of a page.
 */
public enum AmazonSecurityLevel {
    /**
     * Declaration order fixes the ordinal values, so reordering changes them.
     */
    UNAUTHENTICATED,
    AUTHENTICATION_BROKEN,
    AUTHENTICATED,
    AUTHENTICATED_WITH_INSECURE_CONTENT,
};
