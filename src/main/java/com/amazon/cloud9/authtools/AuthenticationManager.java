/*
 * Obtains cloud credentials for the signed-in device account in two steps: it looks up the
 * account, then asks the token service for that account's token asynchronously. Only when the
 * token arrives is a Cognito provider built, logged in with it and handed to the caller; every
 * failure reaches the same callback's onError instead.
 */
package com.amazon.cloud9.authtools;

import android.content.Context;
import android.os.Bundle;

import com.amazon.cloud9.auth.CognitoIdentityConstants;
import com.amazon.cloud9.auth.IAMRole;
import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.identity.auth.device.authorization.api.AuthzConstants;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.auth.IdentityChangedListener;
import com.amazonaws.regions.Regions;

import java.util.Collections;

/**
 * Gets the cloud credentials of the signed-in account: a Cognito credentials provider logged in
 * with the account's token. The listener hears when a later login changes the identity.
 */
public class AuthenticationManager {

    /**
     * Receives the credentials provider, or why there is none.
     */
    public interface ResultCallback {
        void onSuccess(Object result);

        void onError(Exception ex);
    }

    /**
     * Key of the single login entry; the account token is registered with Cognito under this
     * provider name.
     */
    private static final String PROVIDER_ID = "www.amazon.com";

    private final Context context;
    private final Regions region;
    private final IdentityChangedListener identityListener;

    public AuthenticationManager(final Context context, final Regions region,
            final IdentityChangedListener identityListener) {
        this.context = context;
        this.region = region;
        this.identityListener = identityListener;
    }

    public void getCredentials(final ResultCallback callback) {
        final String account = new MAPAccountManager(context).getAccount();
        // Without an account no token can be requested, so the caller gets an error at once and
        // the token request is skipped.
        if (account == null) {
            callback.onError(new IllegalStateException("No account is signed in"));
            return;
        }
        new TokenManagement(context).getToken(account, AuthzConstants.BUNDLE_KEY.TOKEN.val, new Bundle(), new Callback() {
            @Override
            public void onSuccess(final Bundle result) {
                // The null argument leaves out an unauthenticated role; CLOUDSYNC is passed as the
                // role for logged-in identities, in the pool chosen for the region.
                final CognitoCredentialsProvider provider = new CognitoCredentialsProvider(
                        CognitoIdentityConstants.ACCOUNT_ID, CognitoIdentityConstants.getIdentityPoolID(region), null,
                        IAMRole.CLOUDSYNC.getRoleArn(), region);
                provider.setLogins(Collections.singletonMap(PROVIDER_ID, result.getString(CustomerAttributeStore.KEY_VALUE)));
                // Registered before the callback runs, so the listener is in place once the caller
                // starts using the provider.
                provider.registerIdentityChangedListener(identityListener);
                callback.onSuccess(provider);
            }

            @Override
            public void onError(final Bundle result) {
                // Only the error message text from the token service's bundle is carried into the
                // exception.
                callback.onError(new Exception("No token for the account: "
                        + result.getString(CustomerAttributeStore.KEY_ERROR_MESSAGE)));
            }
        });
    }
}
