// Stand-in for the cloud SDK's security token service (not rebuilt): temporary credentials.
package com.amazonaws.services.securitytoken.model;

import java.util.Date;

/**
 * Equality and hash code here are those of Object, unlike the SDK's model class, which compares
 * its four fields.
 */
public class Credentials {
    private String mAccessKeyId;
    private String mSecretAccessKey;
    private String mSessionToken;
    private Date mExpiration;

    public Credentials withAccessKeyId(String accessKeyId) {
        mAccessKeyId = accessKeyId;
        return this;
    }

    public Credentials withSecretAccessKey(String secretAccessKey) {
        mSecretAccessKey = secretAccessKey;
        return this;
    }

    public Credentials withSessionToken(String sessionToken) {
        mSessionToken = sessionToken;
        return this;
    }

    public Credentials withExpiration(Date expiration) {
        mExpiration = expiration;
        return this;
    }

    public String getAccessKeyId() {
        return mAccessKeyId;
    }

    public String getSecretAccessKey() {
        return mSecretAccessKey;
    }

    public String getSessionToken() {
        return mSessionToken;
    }

    public Date getExpiration() {
        return mExpiration;
    }
}
