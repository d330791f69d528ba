package com.amazon.android.chromium.content_extension;

import com.amazon.android.webkit.AmazonSecurityLevel;

// Maps the native security level value, used as the index,
// to the matching AmazonSecurityLevel.
class SecurityLevel {
    private SecurityLevel() {}

    /**
     * Order must match the native integer values, since the index is the value. Reordering remaps
     * every level, and values outside 0 to 3 have no entry.
     */
    public static final AmazonSecurityLevel[] INT_TO_ENUM = {
        AmazonSecurityLevel.UNAUTHENTICATED,
        AmazonSecurityLevel.AUTHENTICATION_BROKEN,
        AmazonSecurityLevel.AUTHENTICATED,
        AmazonSecurityLevel.AUTHENTICATED_WITH_INSECURE_CONTENT,
    };
}
