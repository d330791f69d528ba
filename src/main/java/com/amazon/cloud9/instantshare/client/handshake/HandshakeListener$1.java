/*
 * Runs on the callback executor after a handshake reports a service port. It resolves the paired
 * device's host from its DIAL service URL and builds a Cloud9InstantShareClient from that address,
 * the reported port and the manager's id, executors and metrics. It stores the client on the
 * manager and posts a PinPairingDialogTask for the waiting dialog to the UI thread. It then starts
 * an AuthenticationCheckRequest on the network executor, and a LoadUrlCallback bound to the
 * manager receives its result.
 */
package com.amazon.cloud9.instantshare.client.handshake;

import androidx.appcompat.app.AlertDialog;

import com.amazon.cloud9.dial.server.DIALDeviceInfo;
import com.amazon.cloud9.instantshare.client.Cloud9InstantShareClient;
import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.client.requests.AuthenticationCheckRequest;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.cloud9.instantshare.common.utils.Base64Helper;
import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.PinPairingDialogTask;
import com.amazon.slate.browser.DeviceWaitingCallback;
import com.amazon.slate.browser.LoadUrlCallback;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public final class HandshakeListener$1 implements Runnable {
    public final HandshakeListener handshakeListener;
    /**
     * Service port parsed from the handshake message by HandshakeListener.handleMessage.
     */
    public final int servicePort;

    public HandshakeListener$1(final HandshakeListener listener, final int port) {
        handshakeListener = listener;
        servicePort = port;
    }

    @Override
    public final void run() {
        // Manager, device and waiting dialog all come from the listener's callback.
        final DeviceWaitingCallback callback = handshakeListener.mCallback;
        final InstantShareClientManager manager = callback.manager;
        final DIALDeviceInfo device = callback.device;

        // Resolve the device's host to an address; stays null if it cannot be resolved
        String hostAddress = null;
        try {
            // Blocking DNS lookup on the callback executor thread; any resolution or URL failure
            // leaves hostAddress null, and the client is still built and the authentication check
            // still sent.
            hostAddress = InetAddress.getByName(new URL(device.mServiceUrl).getHost()).getHostAddress();
        } catch (final UnknownHostException | MalformedURLException e) {
        }
        final ServiceEndpointInfo endpointInfo = new ServiceEndpointInfo(hostAddress, servicePort);

        final SecurityHelper securityHelper = new SecurityHelper();
        securityHelper.mContext = manager.mContext;
        // Binds the security helper to the paired device's USN.
        securityHelper.mPairedDeviceId = device.mUsn;
        // A fresh MetricsFactory derived from the manager's, owned by this client.
        final MetricsFactory metricsFactory = new MetricsFactory(manager.mMetricsFactory);

        final Cloud9InstantShareClient client = new Cloud9InstantShareClient();
        client.mClientUUID = manager.mClientId;
        client.mEndpointInfo = endpointInfo;
        client.mNetworkExecutor = manager.mNetworkExecutor;
        client.mCallbackExecutor = manager.mCallbackExecutor;
        client.mSecurityHelper = securityHelper;
        client.mMetricsFactory = metricsFactory;
        // Published on the manager before the authentication check, which reads it back just
        // below.
        manager.mInstantShareClient = client;

        final AlertDialog waitingDialog = callback.waitingDialog;
        // Posted to the UI thread; this method does not wait for it before starting
        // authentication.
        InstantShareClientManager.runOnUiThread(new PinPairingDialogTask(0, waitingDialog));

        // Check authentication with the newly created client
        final Cloud9InstantShareClient instantShareClient = manager.mInstantShareClient;
        final LoadUrlCallback authenticationCallback = new LoadUrlCallback(manager);
        final Base64Helper base64Helper = new Base64Helper();
        final AuthenticationCheckRequest request = new AuthenticationCheckRequest(instantShareClient.mClientUUID,
                instantShareClient.mEndpointInfo, instantShareClient.mCallbackExecutor,
                instantShareClient.mMetricsFactory, instantShareClient.mSecurityHelper, base64Helper);
        // These fields are assigned again after construction with the same helpers, and the
        // callback is attached here.
        request.mSecurityHelper = instantShareClient.mSecurityHelper;
        request.mBase64Helper = base64Helper;
        request.mCallback = authenticationCallback;
        // Authentication runs on the network executor. Its result goes to
        // LoadUrlCallback.
        instantShareClient.mNetworkExecutor.execute(request);
    }
}
