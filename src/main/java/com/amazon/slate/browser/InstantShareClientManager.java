/*
 * Instant Share state for sharing one URL. The constructor sets the fixed parts, and it creates
 * two cached thread pools owned by the manager. The remote port, device name, pairing dialog and
 * the Instant Share client are public fields assigned later by other code. The pairing dialog
 * tasks read and set mPinPairingDialog. performLoadUrl needs mInstantShareClient to be set first,
 * and it runs on the client's executors rather than the manager's.
 */
package com.amazon.slate.browser;

import android.os.Handler;
import android.os.Looper;

import com.amazon.cloud9.instantshare.client.Cloud9InstantShareClient;
import com.amazon.cloud9.instantshare.client.requests.LoadUrlRequest;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.cloud9.instantshare.common.utils.Base64Helper;
import com.amazon.components.key_value_store.KeyValueStoreManager;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the Instant Share client state used to share a URL with a remote device.
 */
public final class InstantShareClientManager {
    public final String mClientId;
    public final InstantShareActivity mDelegate;
    public final InstantShareActivity mContext;
    public final String mSharedUrl;
    public final ExecutorService mCallbackExecutor;
    public final ExecutorService mNetworkExecutor;
    public final InstantShareMetricsFactory mMetricsFactory;
    public final KeyValueStoreManager mKeyValueStoreManager;

    /**
     * Mutable fields filled in after construction; code that reads them needs them to be set
     * first.
     */
    public int mServerPort;
    public String mRemoteDeviceName;
    public InstantSharePinPairingDialog mPinPairingDialog;
    public Cloud9InstantShareClient mInstantShareClient;

    public InstantShareClientManager(InstantShareActivity delegate, InstantShareActivity context,
            String clientId, String sharedUrl, InstantShareMetricsFactory instantShareMetricsFactory,
            KeyValueStoreManager keyValueStoreManager) {
        mDelegate = delegate;
        mContext = context;
        mClientId = clientId;
        mSharedUrl = sharedUrl;
        mMetricsFactory = instantShareMetricsFactory;
        mKeyValueStoreManager = keyValueStoreManager;
        // Each manager creates its own cached thread pools; nothing in this class shuts them down.
        mNetworkExecutor = Executors.newCachedThreadPool();
        mCallbackExecutor = Executors.newCachedThreadPool();
    }

    /** Sends the shared URL to the connected device on the client's network executor. */
    public static void performLoadUrl(
            InstantShareClientManager instantShareClientManager) {
        // Dereferenced right away, so calling this before mInstantShareClient is set throws
        // NullPointerException.
        Cloud9InstantShareClient instantShareClient =
                instantShareClientManager.mInstantShareClient;
        String url = instantShareClientManager.mSharedUrl;
        LoadUrlCallback loadUrlCallback = new LoadUrlCallback(instantShareClientManager);
        Executor networkExecutor = instantShareClient.mNetworkExecutor;
        SecurityHelper securityHelper = instantShareClient.mSecurityHelper;
        // Client id, endpoint, callback executor, metrics and security helper all come from the
        // connected client, so the request targets the endpoint that client is connected to.
        LoadUrlRequest request = new LoadUrlRequest(instantShareClient.mClientUUID,
                instantShareClient.mEndpointInfo, instantShareClient.mCallbackExecutor,
                instantShareClient.mMetricsFactory, securityHelper, new Base64Helper());
        request.mUrl = url;
        request.mSecurityHelper = securityHelper;
        // The callback wraps the manager, which lets the pairing and dismiss tasks reach
        // mPinPairingDialog when the request reports back.
        request.mCallback = loadUrlCallback;
        networkExecutor.execute(request);
    }

    public static void runOnUiThread(Runnable task) {
        // Posting to the main looper lets this be called from any thread, such as a network or
        // callback thread, while the task runs on the UI thread.
        Handler uiThreadHandler = new Handler(Looper.getMainLooper());
        uiThreadHandler.post(task);
    }
}
