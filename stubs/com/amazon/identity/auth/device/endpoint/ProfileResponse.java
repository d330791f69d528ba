// Stand-in for the login SDK's profile response (a sign-in service, not rebuilt).
package com.amazon.identity.auth.device.endpoint;

import org.apache.http.HttpResponse;

public class ProfileResponse extends TokenResponse {
    public ProfileResponse(HttpResponse response) {
        super(response);
    }
}
