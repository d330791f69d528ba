/*
 * Runs a three-round JPAKE exchange with a peer over one TCP socket, then stores the derived key
 * under the paired device id. Each round sends our payload as one text line and reads and
 * validates one reply line. mJPAKEHelper keeps the protocol state across rounds, so the
 * create/validate calls must run in round order. Every failure records failure metrics and is
 * reported through postErrorCallback. Success records success metrics and asks the manager to load
 * the URL on the callback executor.
 */
package com.amazon.cloud9.instantshare.client.requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.JPAKEException;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.slate.browser.InstantShareClientManager;
import com.amazon.slate.browser.LoadUrlCallback;
import com.amazon.slate.browser.LoadUrlErrorTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PinExchangeRequest extends InstantShareRequestBase {
    public static final Logger LOGGER = LoggerFactory.getLogger("PinExchangeRequest");
    /**
     * Carries state from round to round; after round 3 validates, mKeyingMaterial holds the shared
     * secret read by run.
     */
    public JPAKEHelper mJPAKEHelper;
    /**
     * When null, run still performs the exchange and stores the key, but neither success nor error
     * is reported to the manager.
     */
    public LoadUrlCallback mCallback;
    /**
     * Supplies the Context used to open the "PairedKeys" preferences and the device id used as the
     * storage key.
     */
    public SecurityHelper mSecurityHelper;

    @Override
    public final String getMetricPrefix() {
        return "PinExchangeRequest";
    }

    /**
     * Reports a failure on mCallbackExecutor, not on the calling thread. It does nothing when
     * mCallback is null.
     */
    public final void postErrorCallback(final Exception e) {
        if (this.mCallback != null) {
            this.mCallbackExecutor.execute(new Runnable() {
                public final void run() {
                    LoadUrlCallback callback = PinExchangeRequest.this.mCallback;
                    InstantShareClientManager instantShareClientManager = callback.manager;
                    // With a pairing dialog open, a JPAKEException queues error task 0 and
                    // returns, so displayError is skipped. Any other exception queues task 1 and
                    // then also calls displayError. With no dialog, only displayError runs.
                    if (instantShareClientManager.mPinPairingDialog != null) {
                        Exception exc = e;
                        if (exc instanceof JPAKEException) {
                            InstantShareClientManager.runOnUiThread(new LoadUrlErrorTask(callback, 0));
                            return;
                        }
                        InstantShareClientManager.runOnUiThread(new LoadUrlErrorTask(callback, 1));
                    }
                    instantShareClientManager.mDelegate.displayError();
                }
            });
        }
    }

    @Override
    public final void run() {
        JPAKEHelper jPAKEHelper = this.mJPAKEHelper;
        Logger logger = LOGGER;
        // Start of the timing that each stopRequestTimer call below reports.
        this.mRequestStartTime = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            // A timeout here reaches the outer SocketTimeoutException catch, which flags a connect
            // timeout. A timeout in any later read is caught by the inner handler instead.
            configureSocketAndConnect(socket);
            try {
                // Auto-flush makes each println send its line at once. Without it, the peer would
                // not receive the payload and the readLine that follows could block.
                PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                try {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    try {
                        printWriter.println(jPAKEHelper.createRound1Payload());
                        long currentTimeMillis = System.currentTimeMillis();
                        String readLine = bufferedReader.readLine();
                        // Only the time spent blocked on the peer's reply is recorded here, once
                        // per round.
                        publishSocketReadMetric(System.currentTimeMillis() - currentTimeMillis);
                        String errorMessage = "Invalid response";
                        // A null line means the peer closed the stream before replying. The
                        // exchange stops and control falls through to the closes after the
                        // if-chain.
                        if (readLine == null) {
                            publishRequestMetrics(stopRequestTimer(), true, false, false);
                            postErrorCallback(new JPAKEException(errorMessage));
                        } else {
                            // Throws if the reply is malformed or does not verify. The exception
                            // then reaches the JPAKEException catch, so round 2 is never sent.
                            jPAKEHelper.validateReceiverRound1Payload(readLine);
                            printWriter.println(jPAKEHelper.createRound2Payload());
                            long currentTimeMillis2 = System.currentTimeMillis();
                            String readLine2 = bufferedReader.readLine();
                            publishSocketReadMetric(System.currentTimeMillis() - currentTimeMillis2);
                            if (readLine2 == null) {
                                publishRequestMetrics(stopRequestTimer(), true, false, false);
                                postErrorCallback(new JPAKEException(errorMessage));
                            } else {
                                jPAKEHelper.validateReceiverRound2Payload(readLine2);
                                printWriter.println(jPAKEHelper.createRound3Payload());
                                long currentTimeMillis3 = System.currentTimeMillis();
                                String readLine3 = bufferedReader.readLine();
                                publishSocketReadMetric(System.currentTimeMillis() - currentTimeMillis3);
                                if (readLine3 == null) {
                                    publishRequestMetrics(stopRequestTimer(), true, false, false);
                                    postErrorCallback(new JPAKEException(errorMessage));
                                } else {
                                    jPAKEHelper.validateReceiverRound3Payload(readLine3);
                                    // The socket is closed before the key is derived and stored,
                                    // so errors from that step are handled by the catch right
                                    // below and not by the socket handlers.
                                    bufferedReader.close();
                                    printWriter.close();
                                    closeSocket(socket, logger);
                                    try {
                                        SecurityHelper securityHelper = this.mSecurityHelper;
                                        BigInteger keyingMaterial = jPAKEHelper.mKeyingMaterial;
                                        // A null value fails as "Empty keying material".
                                        // Arrays.copyOfRange pads with zero bytes if the
                                        // two's-complement array is shorter than 32 bytes.
                                        if (keyingMaterial == null) {
                                            throw new JPAKEException("Empty keying material");
                                        }
                                        // The paired key is the first 32 bytes of the keying material
                                        byte[] pairedKey = Arrays.copyOfRange(keyingMaterial.toByteArray(), 0, 32);
                                        SharedPreferences sharedPreferences = securityHelper.mContext.getApplicationContext()
                                                .getSharedPreferences("PairedKeys", Context.MODE_PRIVATE);
                                        if (sharedPreferences != null) {
                                            // commit writes synchronously on this worker thread.
                                            // The key is stored as Base64 without line breaks and
                                            // replaces any earlier key for the same device id.
                                            sharedPreferences.edit()
                                                    .putString(securityHelper.mPairedDeviceId,
                                                            Base64.encodeToString(pairedKey, Base64.NO_WRAP)).commit();
                                        }
                                        // Success metrics are published before the load is posted,
                                        // so they are recorded even when mCallback is null.
                                        publishRequestMetrics(stopRequestTimer(), false, false, false);
                                        LoadUrlCallback callback = this.mCallback;
                                        if (callback != null) {
                                            this.mCallbackExecutor.execute(new Runnable() {
                                                public final void run() {
                                                    InstantShareClientManager.performLoadUrl(PinExchangeRequest.this.mCallback.manager);
                                                }
                                            });
                                        }
                                    } catch (JPAKEException e) {
                                        logger.error("Failed to retrieve session key", (Throwable) e);
                                        publishRequestMetrics(stopRequestTimer(), true, false, false);
                                        postErrorCallback(e);
                                    }
                                    // Returning here skips the closes below, which already ran
                                    // before key derivation.
                                    return;
                                }
                            }
                        }
                        // Reached only after a null reply in one of the three rounds.
                        bufferedReader.close();
                        printWriter.close();
                        closeSocket(socket, logger);
                    } catch (Throwable th3) {
                        // Closes the reader before rethrowing. A failure while closing is
                        // swallowed so that the original exception reaches the outer catches.
                        try {
                            bufferedReader.close();
                        } catch (Throwable unused) {
                        }
                        throw th3;
                    }
                } catch (Throwable th5) {
                    try {
                        printWriter.close();
                    } catch (Throwable unused) {
                    }
                    throw th5;
                }
            } catch (SocketTimeoutException e2) {
                logger.error("Connection timed out", (Throwable) e2);
                publishRequestMetrics(stopRequestTimer(), true, false, true);
                postErrorCallback(e2);
                closeSocket(socket, logger);
            } catch (IOException | JPAKEException | JSONException e3) {
                logger.error("Error during exchange", (Throwable) e3);
                publishRequestMetrics(stopRequestTimer(), true, false, false);
                postErrorCallback(e3);
                closeSocket(socket, logger);
            } catch (Throwable th7) {
                closeSocket(socket, logger);
                throw th7;
            }
        } catch (SocketTimeoutException e4) {
            logger.error("Timeout connecting to remote device", (Throwable) e4);
            publishRequestMetrics(stopRequestTimer(), true, true, false);
            closeSocket(socket, logger);
            postErrorCallback(e4);
        } catch (IOException e5) {
            logger.error("Error establishing connection", (Throwable) e5);
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            closeSocket(socket, logger);
            postErrorCallback(e5);
        }
    }

    /**
     * Only forwards to the base class. The helper, callback and security fields must be assigned
     * before run is called.
     */
    public PinExchangeRequest(String clientId, ServiceEndpointInfo info, Executor executor, MetricsFactory factory) {
        super(clientId, info, executor, factory);
    }
}
