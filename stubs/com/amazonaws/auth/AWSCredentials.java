// Stand-in for the cloud SDK (not rebuilt): a key pair that signs requests.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
