/*
 * Holds string labels for authentication metrics: the operation names LWA and CognitoIdentity, the
 * outcomes Error, Cancelled and NotAuthorizedYet, and the step names for authorize, token fetch
 * and credential fetch. The private constructor blocks instances, so the constants are read
 * statically.
 */
package com.amazon.singlesignon;

/**
 * A few constants used in metrics related to authentication.
 */
public class AuthMetricsConstants {

    private AuthMetricsConstants() {
        // Preventing instantiation
    }

    public static final String LWA_OPERATION = "LWA";
    public static final String COGNITO_OPERATION = "CognitoIdentity";

    public static final String ERROR = "Error";
    public static final String CANCELLED = "Cancelled";
    public static final String LWA_NOT_AUTHORIZED_YET = "NotAuthorizedYet";

    public static final String LWA_AUTHORIZE = "LwaAuthorize";
    public static final String LWA_GET_TOKEN_AFTER_AUTHORIZE = "LwaGetTokenAfterAuthorize";
    public static final String LWA_GET_TOKEN = "LwaGetToken";
    public static final String COGNITO_GET_CREDENTIALS = "CognitoGetCredentials";
}
