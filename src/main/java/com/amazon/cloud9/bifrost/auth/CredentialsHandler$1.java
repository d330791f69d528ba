/*
 * Listens for Cognito identity changes and clears the cached AppSync client of every client
 * provider registered as an observer on the shared CredentialsHandler.
 */
package com.amazon.cloud9.bifrost.auth;

import com.amazon.cloud9.bifrost.ClientFactory$ClientProvider$1;
import com.amazonaws.auth.IdentityChangedListener;

import java.util.ArrayList;

public final class CredentialsHandler$1 implements IdentityChangedListener {
    public final CredentialsHandler handler;

    public CredentialsHandler$1(CredentialsHandler credentialsHandler) {
        this.handler = credentialsHandler;
    }

    @Override
    public final void identityChanged(String oldIdentityId, String newIdentityId) {
        ArrayList observers = handler.observers;
        // The size is read once, so an observer added while the loop runs is not visited in this
        // pass.
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            // Drop the client so that it is rebuilt for the new identity.
            ((ClientFactory$ClientProvider$1) observers.get(i)).provider.appSyncClient = null;
        }
    }
}
