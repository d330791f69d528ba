/*
 * Sends one URL to a remote device as a signed, encrypted line over a TCP socket and reports the
 * outcome. mUrl and mCallback are set on the object before it is run. run fetches the key, starts
 * the timer, builds the signed request, connects, writes one line and reads one JSON line back.
 * Status 200 is success; every other path publishes error metrics and posts a failure runnable
 * through mCallbackExecutor. Each path that connected closes the socket.
 */
package com.amazon.cloud9.instantshare.client.requests;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.cloud9.instantshare.common.utils.Base64Helper;
import com.amazon.slate.browser.LoadUrlCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request type for loading a url
 */
public final class LoadUrlRequest extends InstantShareAuthenticatedRequest {

    public String mUrl;
    public LoadUrlCallback mCallback;
    public SecurityHelper mSecurityHelper;

    public LoadUrlRequest(final String clientId,
        final ServiceEndpointInfo serviceEndpointInfo,
        final Executor callbackExecutor,
        final MetricsFactory metricsFactory,
        final SecurityHelper securityHelper,
        final Base64Helper base64Helper) {
        super(clientId, serviceEndpointInfo, callbackExecutor, metricsFactory, securityHelper, base64Helper);
    }

    @Override
    public final String getMetricPrefix() {
        return "LoadUrlRequest";
    }

    @Override
    public final String buildMessage(
        byte[] key,
        JSONObject json) throws JSONException {
        // The url is the only field added beside the timestamp; the key argument is not used.
        json.put("url", mUrl);
        String message = json.toString();
        return message;
    }

    /**
     * A failure is delivered only when a callback is registered; otherwise it is dropped after
     * metrics are published.
     */
    public final void postErrorCallback(Exception e) {
        if (mCallback != null) {
            mCallbackExecutor.execute(new LoadUrlRequest$2(this, e));
        }
    }

    @Override
    public final void run() {
        final byte[] key = mSecurityHelper.getKey();
        // A missing key ends the request before the timer starts, so no request metrics are
        // published and the callback gets success=false instead of the error runnable.
        if (key == null) {
            LOGGER.error("No key saved for remote device");
            if (mCallback != null) {
                mCallbackExecutor.execute(new LoadUrlRequest$1(this, false));
            }
            return;
        }

        mRequestStartTime = System.currentTimeMillis();

        String message;
        try {
            message = buildSignedRequest("loadUrl", key);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SecurityException | JSONException e) {
            LOGGER.error("Error generating message");
            // Here the timer has started, so a real elapsed time is published alongside the error
            // flag.
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(e);
            return;
        }

        final Socket socket = new Socket();

        try {
            configureSocketAndConnect(socket);
        } catch (SocketTimeoutException e) {
            LOGGER.error("Timeout connecting to remote device", e);
            // The third argument marks a connect timeout, so it is counted separately from other
            // connection errors.
            publishRequestMetrics(stopRequestTimer(), true, true, false);
            // The socket is closed here because these early returns come before the try whose
            // finally would close it.
            InstantShareRequestBase.closeSocket(socket, LOGGER);
            postErrorCallback(e);
            return;
        } catch (IOException e) {
            LOGGER.error("Error establishing connection", e);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            InstantShareRequestBase.closeSocket(socket, LOGGER);
            postErrorCallback(e);
            return;
        }

        // autoFlush is true, so println pushes the request out immediately and the blocking
        // readLine below does not wait on an unsent buffer.
        try (PrintWriter pw = new PrintWriter(
                new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true)) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                // The protocol is one request line and one response line; it relies on the signed
                // request containing no newlines.
                pw.println(message);
                long socketReadTime = System.currentTimeMillis();
                // Blocks for at most SOCKET_TIMEOUT; null means the peer closed the connection
                // without answering.
                String response = reader.readLine();
                socketReadTime = System.currentTimeMillis() - socketReadTime;
                publishSocketReadMetric(socketReadTime);
                if (response == null) {
                    publishRequestMetrics(stopRequestTimer(), true, false, false);
                    postErrorCallback(new UnknownServiceException());
                } else {
                    JSONObject jObject = new JSONObject(response);
                    int status = jObject.getInt("status");
                    // For example, status 200 gives success=true and an error count of 0; status
                    // 403 publishes error=1 and still delivers the outcome runnable, with
                    // success=false.
                    boolean success = status == HttpURLConnection.HTTP_OK;
                    publishRequestMetrics(stopRequestTimer(), !success, false, false);
                    if (mCallback != null) {
                        mCallbackExecutor.execute(new LoadUrlRequest$1(this, success));
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            LOGGER.error("Connection timed out", e);
            publishRequestMetrics(stopRequestTimer(), true, false, true);
            postErrorCallback(e);
        } catch (JSONException | IOException e) {
            LOGGER.error("Error during request", e);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(e);
        } finally {
            // Runs on every path past the connect step, including successful ones; any close error
            // is only logged.
            InstantShareRequestBase.closeSocket(socket, LOGGER);
        }
    }

    public static final Logger LOGGER = LoggerFactory.getLogger("LoadUrlRequest");
}
