/*
 * Constant names for the properties, operation names and metric names used when recording auth
 * metrics, as TokenCache does for each cache read and update.
 */
package com.amazon.cloud9.auth.metrics;

/**
 * Constants for all metrics in auth package
 */
public class AuthMetricsConstants {
    // property names
    public static final String TOKEN_TYPE_PROPERTY                   = "TokenType";

    // metric operation names
    public static final String AUTHORIZE_STS_OPERATION               = "AuthorizationSTS";
    public static final String LWA_AUTHORIZE_OPERATION               = "AuthorizationLWA";
    /**
     * TokenCache puts this after its token type and a dot, so the STS cache reports its operation
     * as STSToken.TokenCache.
     */
    public static final String TOKEN_CACHE_OPERATION                 = "TokenCache";

    // metric names
    public static final String LWA_AUTHORIZE                         = "LwaAuthorize";
    public static final String LWA_GET_TOKEN                         = "LwaGetToken";
    public static final String STS_PARTIAL_ROLES_SUCCESS             = "StsPartialRolesSuccess";
    public static final String STS_ROLE                              = "StsRole";
    public static final String CANCELLED                             = "Cancelled";
    /**
     * TokenCache records this as 1.0 when a lookup finds a token and 0.0 on a miss, so every
     * lookup adds one sample.
     */
    public static final String TOKEN_CACHE_HIT                       = "TokenCacheHit";
    public static final String TOKEN_UPDATE                          = "TokenUpdate";

    // metric values
    public static final String METRIC_SOURCE                         = "WebView";

}
