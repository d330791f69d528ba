/*
 * Exchanges a web identity access token for temporary AWS credentials by calling STS
 * AssumeRoleWithWebIdentity asynchronously. The STS client carries anonymous credentials because
 * the token itself authorizes this call.
 */
package com.amazon.cloud9.auth;

import com.amazon.coral.metrics.Metrics;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.handlers.AsyncHandler;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceAsyncClient;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityRequest;
import com.amazonaws.services.securitytoken.model.AssumeRoleWithWebIdentityResult;

/**
 * Fetches aws credentials from STS.  A role and an access token must be fetched and passed respectively.
 */
public class Cloud9AWSCredentialsClient {

    static final String SESSION_NAME = "AmazonSilk";
    private static final String PROVIDER_ID = "www.amazon.com";
    private final AWSSecurityTokenServiceAsyncClient stsClient;

    public Cloud9AWSCredentialsClient() {
        this(new AWSSecurityTokenServiceAsyncClient(new AnonymousAWSCredentials()));
    }

    /**
     * This package-private constructor accepts a prepared STS client in place of the default
     * anonymous one.
     */
    Cloud9AWSCredentialsClient(AWSSecurityTokenServiceAsyncClient aStsClient) {
        stsClient = aStsClient;
    }

    public void getCredentials(String aRole, String aAccessToken, Metrics aMetrics,
            AsyncHandler<AssumeRoleWithWebIdentityRequest, AssumeRoleWithWebIdentityResult> aHandler) {
        // The caller's handler is wrapped so the call is recorded in the given metrics under
        // StsRole.
        AsyncHandler<AssumeRoleWithWebIdentityRequest, AssumeRoleWithWebIdentityResult> handler =
                new MetricsHandlerDecorator<>(aMetrics, "StsRole", aHandler);
        AssumeRoleWithWebIdentityRequest request = new AssumeRoleWithWebIdentityRequest();

        request.withWebIdentityToken(aAccessToken)
                .withProviderId(PROVIDER_ID)
                .withRoleArn(aRole)
                .withRoleSessionName(SESSION_NAME);

        // This returns immediately, and the result or error reaches the caller only through the
        // handler.
        stsClient.assumeRoleWithWebIdentityAsync(request, handler);
    }
}
