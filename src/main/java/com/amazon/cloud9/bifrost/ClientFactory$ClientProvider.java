package com.amazon.cloud9.bifrost;

import com.amazonaws.mobileconnectors.appsync.AWSAppSyncClient;

/**
 * Provides the GraphQL client of the signed-in identity, and keeps a fetch that waits for it.
 */
public final class ClientFactory$ClientProvider {

    /**
     * Null until credentials are ready, and again when they fail or the identity changes.
     */
    public AWSAppSyncClient appSyncClient;

    /**
     * A fetch that started without a client; it runs once the client is built.
     */
    public BookmarkAppSyncClient$1 callback;
}
