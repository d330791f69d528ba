/*
 * Asks the remote device over a socket to cancel pairing for this client. run connects, sends one
 * JSON line with the operation and the client id, reads one reply line and passes it to
 * handleResponse. Status 200 posts the success runnable. Any other status, no reply, or an I/O or
 * JSON failure posts the error runnable. Both are posted through the callback executor, and only
 * when mCallback is set. Each path records request metrics, and the socket is closed on every
 * exit.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.slate.browser.InstantShareClientManager$3;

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

public final class CancelPairingRequest extends InstantShareRequestBase {
    public static final Logger LOGGER = LoggerFactory.getLogger("CancelPairingRequest");
    /**
     * Public and not assigned by the constructor. When null, the request still runs and records
     * metrics but notifies no one.
     */
    public InstantShareClientManager$3 mCallback;

    public CancelPairingRequest(String clientId,
                                ServiceEndpointInfo endpointInfo,
                                Executor callbackExecutor,
                                MetricsFactory metricsFactory) {
        super(clientId, endpointInfo, callbackExecutor, metricsFactory);
    }

    @Override
    public final String getMetricPrefix() {
        return "CancelPairingRequest";
    }

    /**
     * The message carries no key or signature, so nothing is built before connecting, and the
     * timer covers only the network exchange.
     */
    @Override
    public final void run() {
        mRequestStartTime = System.currentTimeMillis();
        // Created outside the try blocks so the failure branches and the finally block can close
        // it.
        Socket socket = new Socket();
        try {
            configureSocketAndConnect(socket);
        } catch (SocketTimeoutException e) {
            LOGGER.error("Timeout connecting to remote device", e);
            // Here the third argument marks a connect timeout; the read-timeout branch below sets
            // the fourth instead.
            publishRequestMetrics(stopRequestTimer(), true, true, false);
            closeSocket(socket, LOGGER);
            postErrorCallback(e);
            return;
        } catch (IOException e) {
            LOGGER.error("Error establishing connection", e);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            closeSocket(socket, LOGGER);
            postErrorCallback(e);
            return;
        }
        // The writer flushes on println, so the request is sent before the blocking readLine waits
        // for the reply.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
             BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            JSONObject json = new JSONObject();
            json.put("operation", "cancelPairing");
            json.put("clientId", mClientId);
            String message = json.toString();
            out.println(message);
            long timerStart = System.currentTimeMillis();
            String responseJSON = reader.readLine();
            long socketReadTime = System.currentTimeMillis() - timerStart;
            publishSocketReadMetric(socketReadTime);
            handleResponse(responseJSON);
        } catch (SocketTimeoutException e) {
            LOGGER.error("Connection timed out", e);
            publishRequestMetrics(stopRequestTimer(), true, false, true);
            postErrorCallback(e);
        } catch (JSONException | IOException e) {
            LOGGER.error("Error during request", e);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(e);
        } finally {
            closeSocket(socket, LOGGER);
        }
    }

    /**
     * A null reply or any status other than 200 becomes an UnknownServiceException error.
     * Malformed JSON or a missing status throws back to run, which logs it and posts that
     * exception.
     */
    public final void handleResponse(String response) throws JSONException {
        if (response == null) {
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(new UnknownServiceException());
            return;
        }
        JSONObject responseJSON = new JSONObject(response);
        int status = responseJSON.getInt("status");
        if (status == 200) {
            publishRequestMetrics(stopRequestTimer(), false, false, false);
            if (mCallback != null) {
                mCallbackExecutor.execute(new CancelPairingRequest$1(this));
            }
        } else {
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(new UnknownServiceException());
        }
    }

    /**
     * Wraps the exception in the error form of CancelPairingRequest$1; without a callback the
     * error is dropped.
     */
    public final void postErrorCallback(final Exception e) {
        if (mCallback != null) {
            mCallbackExecutor.execute(new CancelPairingRequest$1(this, e));
        }
    }
}
