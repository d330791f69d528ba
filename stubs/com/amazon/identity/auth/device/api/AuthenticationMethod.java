// Stand-in for the device sign-in service's (MAP) request authentication; not rebuilt: it names
// the account and the kind of authentication that a request asks for.
package com.amazon.identity.auth.device.api;

public class AuthenticationMethod {
    final String mDirectedId;
    final AuthenticationType mType;

    AuthenticationMethod(String directedId, AuthenticationType type) {
        mDirectedId = directedId;
        mType = type;
    }
}
