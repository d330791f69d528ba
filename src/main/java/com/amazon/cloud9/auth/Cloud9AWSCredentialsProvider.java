/*
 * Supplies AWS SDK credentials for one fixed role ARN by reading an STS token from a token cache
 * on each call; it never fetches or renews tokens itself.
 */
package com.amazon.cloud9.auth;

import com.amazon.cloud9.auth.credentials.RawToken;
import com.amazon.cloud9.auth.credentials.TokenCache;
import com.amazon.cloud9.auth.credentials.TokenCaches;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicSessionCredentials;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Credential Provider that supplies cached STS credentials for a role ARN.
 */
@ThreadSafe
public class Cloud9AWSCredentialsProvider implements AWSCredentialsProvider {

    private final String roleARN;
    private final TokenCache<RawToken> tokenCache;

    public Cloud9AWSCredentialsProvider(String roleARN) {
        this(TokenCaches.getStsTokenCache(), roleARN);
    }
    
    /**
     * Lets tests inject their own cache in place of the shared STS cache that the public
     * constructor uses.
     */
    @VisibleForTesting
    Cloud9AWSCredentialsProvider(TokenCache<RawToken> tokenCache,
            String roleARN) {
        this.roleARN = roleARN;
        this.tokenCache = tokenCache;
    }

    @Override
    public AWSCredentials getCredentials() {
        // No cached token yields no credentials
        RawToken token = tokenCache.getToken(roleARN);
        // Builds new session credentials from the token's access key, secret key and session token
        // on each call; returns null while the cache has no token for the role.
        return token == null ? null : new BasicSessionCredentials(
                token.accessKeyId, token.secretAccessKey, token.sessionToken);
    }

    @Override
    public void refresh() {
        // No refresh
    }

}
