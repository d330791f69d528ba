// Stand-in for the cloud SDK (not rebuilt): a source of credentials.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();

    void refresh();
}
