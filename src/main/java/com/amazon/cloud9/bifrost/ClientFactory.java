package com.amazon.cloud9.bifrost;

/**
 * Holds the one client provider that every bookmark model shares.
 */
public final class ClientFactory {

    /**
     * Created by BookmarkModel.getInstance under this class's lock; null until then.
     */
    public static ClientFactory$ClientProvider clientReference;

    private ClientFactory() {
    }
}
