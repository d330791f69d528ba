// Stand-in for the cloud SDK (not rebuilt): temporary credentials with their session token.
package com.amazonaws.auth;

public interface AWSSessionCredentials extends AWSCredentials {
    String getSessionToken();
}
