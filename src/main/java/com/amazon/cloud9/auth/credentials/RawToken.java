package com.amazon.cloud9.auth.credentials;

/**
 * The parts of a set of temporary AWS credentials, as cached per role in the STS token cache.
 */
public class RawToken {
    public final String accessKeyId;
    public final String secretAccessKey;
    public final String sessionToken;

    public RawToken(final String accessKeyId, final String secretAccessKey, final String sessionToken) {
        this.accessKeyId = accessKeyId;
        this.secretAccessKey = secretAccessKey;
        this.sessionToken = sessionToken;
    }
}
