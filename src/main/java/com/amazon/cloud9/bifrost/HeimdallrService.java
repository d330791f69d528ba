/*
 * Connects the Android service lifecycle to the bookmark sync. onCreate makes sure the shared
 * CredentialsHandler has an AuthenticationManager; each start then fetches right away with an
 * existing GraphQL client, or parks the fetch on the client provider and asks for credentials so
 * it can resume once a client is built.
 */
package com.amazon.cloud9.bifrost;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amazon.cloud9.authtools.AuthenticationManager;
import com.amazon.cloud9.bifrost.auth.CredentialsHandler;
import com.amazon.cloud9.bifrost.auth.CredentialsHandler$1;
import com.amazon.cloud9.bifrost.auth.CredentialsHandler$2;
import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel;
import com.amazon.cloud9.bifrost.bookmarks.BookmarkModel$1;
import com.amazon.cloud9.bifrost.bookmarks.FetchHandler;
import com.amazon.cloud9.bifrost.bookmarks.FetchHandler$1;

/**
 * Fetches the cloud bookmarks into the local store each time it is started, one run at a time.
 * The outcome goes out as the com.amazon.cloud9.bifrost.action.HEIMDALLR_STATUS broadcast: 1 for
 * a completed sync, otherwise the reason the fetch was aborted.
 */
public class HeimdallrService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        final CredentialsHandler credentialsHandler = CredentialsHandler.instance;
        // The handler is a process-wide instance, so a manager made by an earlier service creation
        // is kept rather than replaced.
        if (credentialsHandler.authenticationManager == null) {
            credentialsHandler.authenticationManager = new AuthenticationManager(getApplicationContext(),
                    CredentialsHandler.region, new CredentialsHandler$1(credentialsHandler));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final BookmarkModel model = BookmarkModel.getInstance(this);
        final FetchHandler fetchHandler = model.fetchHandler;
        // A start that arrives while a fetch is in progress is dropped; the flag is set before any
        // work so a second start cannot begin another.
        if (!fetchHandler.inProgress) {
            fetchHandler.inProgress = true;
            // The result passes back through the fetch handler and the bookmark model to this
            // service, which sends the status broadcast.
            final FetchHandler$1 callback =
                    new FetchHandler$1(fetchHandler, new BookmarkModel$1(model, new HeimdallrService$1(this)));
            final BookmarkAppSyncClient client = fetchHandler.client;
            // Each run pages from the start.
            client.nextToken = null;
            final ClientFactory$ClientProvider provider = client.appsyncClientProvider;
            if (provider.appSyncClient != null) {
                client.fetchWithClient(provider.appSyncClient, callback);
            } else {
                // No client yet: the fetch waits on the provider until a client is built from the
                // credentials requested next.
                provider.callback = new BookmarkAppSyncClient$1(client, callback);
                final CredentialsHandler credentialsHandler = CredentialsHandler.instance;
                credentialsHandler.authenticationManager.getCredentials(new CredentialsHandler$2(credentialsHandler));
            }
        }
        // If the process is killed the service is not restarted on its own; the next sync needs a
        // new start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
