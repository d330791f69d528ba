// Stand-in for the cloud SDK (not rebuilt): temporary credentials as given.
package com.amazonaws.auth;

public class BasicSessionCredentials implements AWSSessionCredentials {
    private final String mAccessKeyId;
    private final String mSecretKey;
    private final String mSessionToken;

    public BasicSessionCredentials(String accessKeyId, String secretKey, String sessionToken) {
        mAccessKeyId = accessKeyId;
        mSecretKey = secretKey;
        mSessionToken = sessionToken;
    }

    @Override
    public String getAWSAccessKeyId() {
        return mAccessKeyId;
    }

    @Override
    public String getAWSSecretKey() {
        return mSecretKey;
    }

    @Override
    public String getSessionToken() {
        return mSessionToken;
    }
}
