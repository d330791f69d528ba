package com.amazon.cloud9.bifrost.bookmarks;

import android.content.Context;

import com.amazon.cloud9.bifrost.BookmarkAppSyncClient;
import com.amazon.cloud9.bifrost.ClientFactory;
import com.amazon.cloud9.bifrost.ClientFactory$ClientProvider;
import com.amazon.cloud9.bifrost.ClientFactory$ClientProvider$1;
import com.amazon.cloud9.bifrost.auth.CredentialsHandler;
import com.amazon.cloud9.bifrost.sqlite.SQLiteBookmarkStore;
import com.amazon.cloud9.bifrost.sqlite.StoreProvider;
import com.amazon.cloud9.bifrost.sqlite.StoreProvider$MidgardDBHelper;
import com.amazon.cloud9.bifrost.utils.Check;
import com.amazonaws.auth.CognitoCredentialsProvider;

/**
 * This class holds the data store for bookmarks and the handler that fetches them.
 */
public final class BookmarkModel {

    public final FetchHandler fetchHandler;
    public final SQLiteBookmarkStore store;
    /**
     * Created lazily by getInstance and null until the first call.
     */
    public static BookmarkModel instance;

    public BookmarkModel(SQLiteBookmarkStore store, BookmarkAppSyncClient appSyncClient) {
        this.fetchHandler = new FetchHandler(appSyncClient);
        this.store = store;
    }

    /**
     * Returns the BookmarkModel singleton. On the first call it creates the Midgard database helper
     * and the shared client provider if they don't exist yet, and builds the model from them.
     * @param context The android context used to create the database helper and the client provider.
     * @return The BookmarkModel instance.
     */
    public static synchronized BookmarkModel getInstance(Context context) {
        if (instance == null) {
            if (StoreProvider.sMidgard == null) {
                // The null check is repeated under the lock because another thread may have
                // created the helper while this one was waiting.
                synchronized (StoreProvider.lock) {
                    if (StoreProvider.sMidgard == null) {
                        StoreProvider.sMidgard = new StoreProvider$MidgardDBHelper(context, "Midgard.db", null, 1);
                    }
                }
            }
            SQLiteBookmarkStore store = new SQLiteBookmarkStore(StoreProvider.sMidgard);

            ClientFactory$ClientProvider clientProvider;
            // The class lock guards clientReference, so only one provider is created and only one
            // observer is registered with CredentialsHandler.
            synchronized (ClientFactory.class) {
                if (ClientFactory.clientReference == null) {
                    ClientFactory$ClientProvider provider = new ClientFactory$ClientProvider();
                    Check.isNotNull(context);
                    CredentialsHandler credentialsHandler = CredentialsHandler.instance;
                    ClientFactory$ClientProvider$1 observer = new ClientFactory$ClientProvider$1(provider, context);
                    // The observer is added before credentialProvider is read. Credentials that
                    // already exist are delivered immediately below; otherwise the observer waits
                    // for a later success notification.
                    credentialsHandler.observers.add(observer);
                    CognitoCredentialsProvider credentialProvider = credentialsHandler.credentialProvider;
                    if (credentialProvider != null) {
                        observer.onCredentialsReady(credentialProvider);
                    }
                    ClientFactory.clientReference = provider;
                }
                clientProvider = ClientFactory.clientReference;
            }

            // Each new model wraps the one shared provider in its own client.
            BookmarkAppSyncClient appSyncClient = new BookmarkAppSyncClient(clientProvider);
            instance = new BookmarkModel(store, appSyncClient);
        }
        return instance;
    }
}
