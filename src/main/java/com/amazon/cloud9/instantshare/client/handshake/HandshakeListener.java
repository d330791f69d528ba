/*
 * Waits for a single handshake from a server. run binds a ServerSocket to a system-chosen port and
 * counts down mSemaphore once it is ready. It then accepts one connection within 60 seconds and
 * reads one UTF-8 line as JSON carrying servicePort. Success is handed to HandshakeListener$1 and
 * failures to HandshakeListener$2, both on mCallbackExecutor. shutdown, called by run or by
 * another thread, closes the server socket and sets mShutdown, and a closed listener only reports
 * an error if run again. mShutdown, mMetricsFactory, mCallbackExecutor, mCallback and mSemaphore
 * must be set before run.
 */
package com.amazon.cloud9.instantshare.client.handshake;

import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.slate.browser.DeviceWaitingCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for listening for incoming Handshake request from a Server.
 *
 * This class will open up a ServerSocket on the device and will listen for incoming connections
 * until it has either established a connection or the 60 second timeout has occurred.
 * Once a connection has been established the service port sent by the server is read and
 * reported through the callback.
 */
public final class HandshakeListener implements Runnable {
    public static final Logger LOGGER = LoggerFactory.getLogger(HandshakeListener.class.getSimpleName());

    /**
     * Set by shutdown; checked at the start of run and when accept fails, to tell a shutdown from
     * a real socket error.
     */
    public AtomicBoolean mShutdown;

    /**
     * Null before run binds it and again after shutdown.
     */
    public ServerSocket mServerSocket;

    public MetricsFactory mMetricsFactory;
    public ExecutorService mCallbackExecutor;
    public DeviceWaitingCallback mCallback;

    /**
     * Counted down once, only after the server socket is created and its timeout set; it is not
     * counted down when creation fails.
     */
    public CountDownLatch mSemaphore;

    @Override
    public final void run() {
        if (mShutdown.get()) {
            postErrorCallback(new IllegalStateException("Listener is already shutdown"));
            return;
        }
        final long startTimeHandshakeListener = System.currentTimeMillis();
        try {
            // Port 0 lets the system pick any free port.
            mServerSocket = new ServerSocket(0);
            // A 60 000 ms wait without a connection makes accept throw SocketTimeoutException,
            // handled by the outer catch.
            mServerSocket.setSoTimeout(60 * 1000);
        } catch (final IOException e) {
            LOGGER.error("Error creating server socket", e);
            // Flags are (error, acceptTimeout, readTimeout) = (true, false, false).
            emitErrorMetrics(true, false, false);
            shutdown();
            postErrorCallback(e);
            return;
        }
        mSemaphore.countDown();

        Socket socket = null;
        try {
            final long socketAcceptStartTime = System.currentTimeMillis();
            socket = mServerSocket.accept();
            // Each read on the accepted socket may block for at most 5 s; a timeout there goes to
            // the inner catch.
            socket.setSoTimeout(5 * 1000);
            final long socketAcceptTimeFinish = System.currentTimeMillis();
            publishConnectionAcceptTimeMetric(socketAcceptTimeFinish - socketAcceptStartTime);

            try (final BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                final long readMessageStartTime = System.currentTimeMillis();
                // Only the first line is read; it is null if the peer closes before sending one.
                String message = bufferedReader.readLine();
                final long readMessageFinishTime = System.currentTimeMillis();
                mMetricsFactory.publishTimerMetric(readMessageFinishTime - readMessageStartTime,
                        MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                                "SocketReadTime"));
                handleMessage(startTimeHandshakeListener, message);
            } catch (final SocketTimeoutException e) {
                LOGGER.error("Connection timed out", e);
                emitErrorMetrics(true, false, true);
                postErrorCallback(e);
            }
        } catch (final SocketTimeoutException e) {
            LOGGER.error("Timeout waiting for connection", e);
            emitErrorMetrics(true, true, false);
            postErrorCallback(e);
        } catch (final SocketException e) {
            LOGGER.error("Socket threw an exception", e);
            if (!mShutdown.get()) {
                // Indicative of an error, not shutdown
                emitErrorMetrics(true, false, false);
                postErrorCallback(e);
            }
        } catch (final IOException | JSONException e) {
            LOGGER.error("Error handling handshake message", e);
            emitErrorMetrics(true, false, false);
            postErrorCallback(e);
        } finally {
            // Null when accept itself failed.
            if (socket != null) {
                closeSocket(socket);
            }
        }

        // Reached after success and after every caught failure, so a listener handles at most one
        // handshake.
        shutdown();
    }

    /**
     * A line such as {"servicePort":8009} yields port 8009, publishes all three counters as 0 and
     * the HandshakeTime metric, and posts HandshakeListener$1. A null line also records
     * HandshakeTime but posts an error instead.
     */
    public final void handleMessage(final long startTimeHandshakeListener, final String message)
            throws JSONException {
        if (message == null) {
            emitErrorMetrics(true, false, false);
            mMetricsFactory.publishTimerMetric(System.currentTimeMillis() - startTimeHandshakeListener,
                    MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                            "HandshakeTime"));
            postErrorCallback(new JSONException("Message is null"));
            return;
        }
        final JSONObject messageJson = new JSONObject(message);
        final int port = messageJson.getInt("servicePort");
        emitErrorMetrics(false, false, false);
        mMetricsFactory.publishTimerMetric(System.currentTimeMillis() - startTimeHandshakeListener,
                MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                        "HandshakeTime"));
        mCallbackExecutor.execute(new HandshakeListener$1(this, port));
    }

    /**
     * Errors and success are both delivered on mCallbackExecutor, never on the listener thread.
     */
    public final void postErrorCallback(final Exception exception) {
        mCallbackExecutor.execute(new HandshakeListener$2(this, exception));
    }

    /**
     * Every call publishes all three counters, each as 1 or 0.
     */
    public final void emitErrorMetrics(final boolean hasErrorReceivingMessage,
                                  final boolean isAcceptConnectionTimeout, final boolean isErrorWithSocketRead) {
        mMetricsFactory.publishCountMetric(hasErrorReceivingMessage ? 1 : 0,
                MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(), "Error"));
        mMetricsFactory.publishCountMetric(isAcceptConnectionTimeout ? 1 : 0,
                MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                        "AcceptConnectionTimeout"));
        mMetricsFactory.publishCountMetric(isErrorWithSocketRead ? 1 : 0,
                MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                        "SocketReadTimeout"));
    }

    public final void publishConnectionAcceptTimeMetric(final long socketAcceptSendTimeElapsed) {
        mMetricsFactory.publishTimerMetric(socketAcceptSendTimeElapsed,
                MetricsFactory.buildMetricName(HandshakeListener.class.getSimpleName(),
                        "AcceptConnectionTime"));
    }

    public static void closeSocket(final Socket socket) {
        try {
            socket.close();
        } catch (final IOException e) {
            LOGGER.error("Error closing socket", e);
        }
    }

    /**
     * A second call returns early; closing the server socket unblocks a pending accept in run.
     */
    public final void shutdown() {
        if (mShutdown.get()) {
            return;
        }
        mShutdown.getAndSet(true);
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (final IOException e) {
            LOGGER.error("Error closing the socket during shutdown", e);
        }
        mServerSocket = null;
    }

}
