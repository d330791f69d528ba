// Stand-in for the cloud SDK's security token service (not rebuilt): the credentials issued for
// a role.
package com.amazonaws.services.securitytoken.model;

public class AssumeRoleWithWebIdentityResult {
    private Credentials mCredentials;

    public AssumeRoleWithWebIdentityResult withCredentials(Credentials credentials) {
        mCredentials = credentials;
        return this;
    }

    public Credentials getCredentials() {
        return mCredentials;
    }
}
