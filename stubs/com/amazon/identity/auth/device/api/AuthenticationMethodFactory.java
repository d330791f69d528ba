// Stand-in for the device sign-in service's (MAP) request authentication; not rebuilt.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class AuthenticationMethodFactory {
    private final String mDirectedId;

    public AuthenticationMethodFactory(Context context, String directedId) {
        mDirectedId = directedId;
    }

    public AuthenticationMethod newAuthenticationMethod(AuthenticationType type) {
        return new AuthenticationMethod(mDirectedId, type);
    }
}
