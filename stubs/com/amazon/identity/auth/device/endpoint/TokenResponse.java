// Stand-in for the login SDK's response wrapper (a sign-in service, not rebuilt).
package com.amazon.identity.auth.device.endpoint;

import org.apache.http.HttpResponse;

public class TokenResponse {
    protected final HttpResponse mResponse;

    public TokenResponse(HttpResponse response) {
        mResponse = response;
    }
}
