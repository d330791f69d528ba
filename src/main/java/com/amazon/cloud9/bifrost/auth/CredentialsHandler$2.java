/*
 * Receives the result of a credentials request and passes it on to each client provider registered
 * on the CredentialsHandler. On failure, each provider's waiting fetch callback is aborted with
 * code 0, and its client and callback are cleared. On success, the credentials provider is stored
 * on the handler and then given to each observer.
 */
package com.amazon.cloud9.bifrost.auth;

import android.util.Log;

import com.amazon.cloud9.authtools.AuthenticationManager;
import com.amazon.cloud9.bifrost.BookmarkAppSyncClient$1;
import com.amazon.cloud9.bifrost.ClientFactory$ClientProvider;
import com.amazon.cloud9.bifrost.ClientFactory$ClientProvider$1;
import com.amazonaws.auth.CognitoCredentialsProvider;

import java.util.ArrayList;

public final class CredentialsHandler$2 implements AuthenticationManager.ResultCallback {
    public final CredentialsHandler handler;

    public CredentialsHandler$2(CredentialsHandler credentialsHandler) {
        this.handler = credentialsHandler;
    }

    @Override
    public final void onError(Exception ex) {
        Log.e("C9Anywhere", "Couldn't retrieve credentials", ex);
        ArrayList observers = this.handler.observers;
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            ClientFactory$ClientProvider$1 observer = (ClientFactory$ClientProvider$1) observers.get(i);
            ClientFactory$ClientProvider clientProvider = observer.provider;
            BookmarkAppSyncClient$1 callback = clientProvider.callback;
            // A provider with no fetch waiting has a null callback, so only the clearing below
            // runs for it.
            if (callback != null) {
                callback.callback.onFetchAborted(0);
            }
            clientProvider.appSyncClient = null;
            // Clearing the callback after notifying means a later failure finds null and does not
            // abort the same fetch twice.
            clientProvider.callback = null;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // The result must be a CognitoCredentialsProvider or this cast throws; storing it first
        // lets observers added later read it from the handler.
        this.handler.credentialProvider = (CognitoCredentialsProvider) result;
        ArrayList observers = this.handler.observers;
        int size = observers.size();
        for (int i = 0; i < size; i++) {
            ((ClientFactory$ClientProvider$1) observers.get(i)).onCredentialsReady(this.handler.credentialProvider);
        }
    }
}
