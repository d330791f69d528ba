// Stand-in for the cloud SDK's identity provider (a sign-in service, not rebuilt): told when the
// identity behind a credentials provider changes.
package com.amazonaws.auth;

public interface IdentityChangedListener {
    void identityChanged(String oldIdentityId, String newIdentityId);
}
