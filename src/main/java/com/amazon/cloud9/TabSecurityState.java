/*
 * Maps the web engine's AmazonSecurityLevel onto the tab's four security states. Each constant
 * holds one TabSecurityStateChangedEvent built once, and toEvent returns that same instance each
 * time.
 */
package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonSecurityLevel;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.TabSecurityStateChangedEvent;

@NonnullByDefault
public enum TabSecurityState {
    HTTPS_SECURE, HTTPS_INSECURE, HTTPS_MIXED, UNKNOWN;

    /**
     * Built when the enum constant is initialized, so toEvent never allocates.
     */
    private final TabSecurityStateChangedEvent event = new TabSecurityStateChangedEvent(this);

    public static TabSecurityState fromAmazonSecurityLevel(final AmazonSecurityLevel securityLevel) {
        final TabSecurityState securityState;
        // UNAUTHENTICATED and any level not listed here both map to UNKNOWN.
        switch(securityLevel) {
            case UNAUTHENTICATED:
                securityState = UNKNOWN;
                break;
            case AUTHENTICATION_BROKEN:
                securityState = HTTPS_INSECURE;
                break;
            case AUTHENTICATED:
                securityState = HTTPS_SECURE;
                break;
            case AUTHENTICATED_WITH_INSECURE_CONTENT:
                securityState = HTTPS_MIXED;
                break;
            default:
                securityState = UNKNOWN;
        }

        return securityState;
    }

    public TabSecurityStateChangedEvent toEvent() {
        return event;
    }
}
