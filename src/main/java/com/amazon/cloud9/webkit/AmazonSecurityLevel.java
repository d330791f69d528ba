package com.amazon.cloud9.webkit;

/**
 * Enumerator that is used to indicate various levels of security.
 */
public enum AmazonSecurityLevel {
    /**
     * Reordering these changes ordinal() values and compareTo() results.
     */
    UNAUTHENTICATED, AUTHENTICATION_BROKEN, AUTHENTICATED, AUTHENTICATED_WITH_INSECURE_CONTENT
}
