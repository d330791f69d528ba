/*
 * Unchecked exception the credentials manager fails its future with when no role yields
 * credentials.
 */
package com.amazon.cloud9.auth;

public class GetCredentialsFailureException extends RuntimeException {

    private static final long serialVersionUID = -7576840392109869191L;

    public GetCredentialsFailureException(String detailMessage) {
        super(detailMessage);
    }

}
