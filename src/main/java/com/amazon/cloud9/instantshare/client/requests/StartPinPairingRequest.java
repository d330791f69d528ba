/*
 * Asks a remote service over one TCP socket to start PIN pairing and learns the port for the JPAKE
 * exchange. run sends a single JSON line with the operation and client id, then reads one reply
 * line. handleResponse parses that reply; on status 200 it stores the port on the manager and
 * opens the pairing dialog on the UI thread. Connection, read, JSON and non-success failures
 * record failure metrics and show an error through the callback.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.PinPairingDialogTask;
import com.amazon.slate.browser.LoadUrlCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StartPinPairingRequest extends InstantShareRequestBase {
    public static final Logger LOGGER = LoggerFactory.getLogger("StartPinPairingRequest");
    /**
     * When null, success and failure are still measured but nothing is shown to the user.
     */
    public LoadUrlCallback mCallback;

    @Override
    public final String getMetricPrefix() {
        return "StartPinPairingRequest";
    }

    /**
     * A null response, or a status other than 200, counts as a service failure. Invalid JSON or a
     * missing "status" or "jpakePort" key throws JSONException to run instead. For example,
     * {"status":200} with no port fails at getInt before success metrics are published.
     */
    public final void handleResponse(String response) throws JSONException {
        if (response != null) {
            JSONObject responseJson = new JSONObject(response);
            if (responseJson.getInt("status") == 200) {
                // Read before publishing success metrics, so a reply missing this key is counted
                // once, as a failure, by run's catch.
                final int jpakePort = responseJson.getInt("jpakePort");
                publishRequestMetrics(stopRequestTimer(), false, false, false);
                LoadUrlCallback callback = this.mCallback;
                if (callback != null) {
                    this.mCallbackExecutor.execute(new Runnable() {
                        public final void run() {
                            LoadUrlCallback callback = StartPinPairingRequest.this.mCallback;
                            // The port is stored on the manager from the callback executor, just
                            // before the dialog task is queued on the UI thread.
                            callback.manager.mServerPort = jpakePort;
                            InstantShareClientManager.runOnUiThread(new PinPairingDialogTask(1, callback));
                        }
                    });
                }
                return;
            }
        }
        LOGGER.error("Service returned a non-success result");
        publishRequestMetrics(stopRequestTimer(), true, false, false);
        // The exception is only a marker here, since this class's postErrorCallback ignores its
        // argument.
        postErrorCallback(new UnknownServiceException());
    }

    /**
     * Every failure shows the same error. Unlike the exchange request, the exception type does not
     * change what is displayed.
     */
    public final void postErrorCallback(final Exception exc) {
        if (this.mCallback != null) {
            this.mCallbackExecutor.execute(new Runnable() {
                public final void run() {
                    LoadUrlCallback callback = StartPinPairingRequest.this.mCallback;
                    callback.manager.mDelegate.displayError();
                }
            });
        }
    }

    @Override
    public final void run() {
        Logger logger = LOGGER;
        this.mRequestStartTime = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            // A timeout while connecting skips the nested handlers and is caught as a connect
            // timeout at the bottom of run.
            configureSocketAndConnect(socket);
            try {
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    try {
                        // The request is one line of JSON, for example
                        // {"operation":"startPairing","clientId":"..."}, and println adds the line
                        // ending the server reads up to.
                        JSONObject request = new JSONObject();
                        request.put("operation", "startPairing");
                        request.put("clientId", this.mClientId);
                        printWriter.println(request.toString());
                        long currentTimeMillis = System.currentTimeMillis();
                        String readLine = bufferedReader.readLine();
                        publishSocketReadMetric(System.currentTimeMillis() - currentTimeMillis);
                        // All outcome metrics and callbacks for a received line come from
                        // handleResponse. The streams and socket are closed only after it returns.
                        handleResponse(readLine);
                        bufferedReader.close();
                        printWriter.close();
                        closeSocket(socket, logger);
                    } catch (Throwable th) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable unused) {
                        }
                        throw th;
                    }
                } catch (Throwable th3) {
                    try {
                        printWriter.close();
                    } catch (Throwable unused) {
                    }
                    throw th3;
                }
            } catch (SocketTimeoutException e) {
                logger.error("Connection timed out", (Throwable) e);
                publishRequestMetrics(stopRequestTimer(), true, false, true);
                postErrorCallback(e);
                closeSocket(socket, logger);
            } catch (IOException | JSONException e2) {
                logger.error("Request failed", (Throwable) e2);
                publishRequestMetrics(stopRequestTimer(), true, false, false);
                postErrorCallback(e2);
                closeSocket(socket, logger);
            } catch (Throwable th5) {
                closeSocket(socket, logger);
                throw th5;
            }
        } catch (SocketTimeoutException e3) {
            logger.error("Timeout connecting to remote device", (Throwable) e3);
            publishRequestMetrics(stopRequestTimer(), true, true, false);
            postErrorCallback(e3);
            closeSocket(socket, logger);
        } catch (IOException e4) {
            logger.error("Error establishing connection", (Throwable) e4);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            closeSocket(socket, logger);
            postErrorCallback(e4);
        }
    }

    /**
     * Only forwards to the base class. mCallback is assigned separately, before run is called.
     */
    public StartPinPairingRequest(String clientId, ServiceEndpointInfo info, Executor executor, MetricsFactory factory) {
        super(clientId, info, executor, factory);
    }
}
