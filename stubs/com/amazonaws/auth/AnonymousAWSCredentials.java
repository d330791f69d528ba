// Stand-in for the cloud SDK (not rebuilt): no credentials; requests made with them are not
// signed.
package com.amazonaws.auth;

public class AnonymousAWSCredentials implements AWSCredentials {
    @Override
    public String getAWSAccessKeyId() {
        return null;
    }

    @Override
    public String getAWSSecretKey() {
        return null;
    }
}
