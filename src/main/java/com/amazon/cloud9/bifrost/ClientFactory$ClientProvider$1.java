/*
 * Completes a credentials wait: builds the shared GraphQL client from the ready credentials, the
 * common region and the configured endpoint, stores it on the provider, then resumes at most one
 * parked fetch.
 */
package com.amazon.cloud9.bifrost;

import android.content.Context;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.bifrost.auth.CredentialsHandler;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;

/**
 * Builds the provider's client when credentials become ready, then runs the fetch that waited for
 * them. The GraphQL endpoint is the "cloud9_bifrost_appsync_url" knob.
 */
public final class ClientFactory$ClientProvider$1 {
    public final ClientFactory$ClientProvider provider;
    public final Context context;

    public ClientFactory$ClientProvider$1(ClientFactory$ClientProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    public final void onCredentialsReady(CognitoCredentialsProvider credentialsProvider) {
        provider.appSyncClient = AWSAppSyncClient.builder()
                .context(context)
                .region(CredentialsHandler.region)
                .credentialsProvider(credentialsProvider)
                .serverUrl(Knobs.get("cloud9_bifrost_appsync_url", ""))
                .build();
        // The client is stored first so the parked fetch and any later start use it; the slot is
        // cleared before the fetch runs so that fetch is resumed only once.
        BookmarkAppSyncClient$1 pending = provider.callback;
        if (pending != null) {
            provider.callback = null;
            pending.client.fetchWithClient(provider.appSyncClient, pending.callback);
        }
    }
}
