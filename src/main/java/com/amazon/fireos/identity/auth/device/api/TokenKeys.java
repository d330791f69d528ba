/*
 * Holds two literal string constants, named as an access-token key and a force-refresh option key.
 */
package com.amazon.fireos.identity.auth.device.api;

public class TokenKeys {
    private static final String TAG = "TokenKeys";

    public static final String KEY_ACCESS_TOKEN = "com.amazon.dcp.sso.token.oauth.amazon.access_token";
    public static final String KEY_FORCE_REFRESH_OAUTH = "com.amazon.identity.auth.device.api.TokenKeys.Options.ForceRefreshOAuthToken";
}
