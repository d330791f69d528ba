/*
 * Runs on the callback executor with the outcome of an authentication check. When authenticated,
 * it asks the client manager to load the URL. Otherwise it builds a PIN pairing request from the
 * settings of the manager's instant share client and hands it to that client's network executor.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.cloud9.instantshare.client.Cloud9InstantShareClient;
import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.LoadUrlCallback;

import java.util.concurrent.Executor;

public final class AuthenticationCheckRequest$1 implements Runnable
{
  public final boolean isAuthenticated;
  public final AuthenticationCheckRequest request;

  public AuthenticationCheckRequest$1(AuthenticationCheckRequest request, final boolean isAuthenticated) {
      this.request = request;
      this.isAuthenticated = isAuthenticated;
  }

  @Override
public final void run() {
      final LoadUrlCallback callback = request.mCallback;
      final InstantShareClientManager instantShareClientManager = callback.manager;
      if (isAuthenticated) {
          InstantShareClientManager.performLoadUrl(instantShareClientManager);
      }
      else {
          final Cloud9InstantShareClient mInstantShareClient = instantShareClientManager.mInstantShareClient;
          final LoadUrlCallback pairingCallback = new LoadUrlCallback(instantShareClientManager);
          final Executor mNetworkExecutor = mInstantShareClient.mNetworkExecutor;
          final StartPinPairingRequest startPinPairingRequest = new StartPinPairingRequest(mInstantShareClient.mClientUUID, mInstantShareClient.mEndpointInfo, mInstantShareClient.mCallbackExecutor, mInstantShareClient.mMetricsFactory);
          // The callback is attached before the request is submitted, because the network executor
          // may start running it straight away.
          startPinPairingRequest.mCallback = pairingCallback;
          mNetworkExecutor.execute(startPinPairingRequest);
      }
  }
}
