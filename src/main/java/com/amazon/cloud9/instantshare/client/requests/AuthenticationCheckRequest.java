/*
 * Checks over a socket whether the remote device still accepts the locally saved key, and reports
 * the answer through a load-URL callback. run builds a signed authCheck message, connects, writes
 * one line and reads one reply line. handleResponse turns the reply status into an authenticated
 * result, an unauthenticated result or an error. For status 200, isValidReceiverResponse checks
 * the receiver's signed, encrypted proof. Results are posted to the callback executor as the $1 or
 * $2 runnables, and only when mCallback is set; mCallback and mSecurityHelper are public fields
 * that the constructor does not assign.
 */
package com.amazon.cloud9.instantshare.client.requests;

import android.util.Base64;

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
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownServiceException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AuthenticationCheckRequest extends InstantShareAuthenticatedRequest {
    public static final Logger LOGGER = LoggerFactory.getLogger("AuthenticationCheckRequest");
    public Base64Helper mBase64Helper;
    /**
     * When null, run still performs the exchange and publishes metrics but posts no result.
     */
    public LoadUrlCallback mCallback;
    /**
     * Supplies the stored key and the salted hash used both in the outgoing message and when
     * checking the receiver's proof.
     */
    public SecurityHelper mSecurityHelper;

    public AuthenticationCheckRequest(String clientId,
                                      ServiceEndpointInfo endpointInfo,
                                      Executor callbackExecutor,
                                      MetricsFactory metricsFactory,
                                      SecurityHelper securityHelper,
                                      Base64Helper base64Helper) {
        super(clientId, endpointInfo, callbackExecutor, metricsFactory, securityHelper, base64Helper);
    }

    /**
     * Each call draws a new 24-byte random salt and hashes the raw key with it. Both values are
     * Base64-encoded without line wrapping, so the message stays on one line for the line-based
     * socket exchange. Hashing failures are rethrown as JSONException.
     */
    @Override
    public final String buildMessage(byte[] rawKey, JSONObject json) throws JSONException {
        // Send a salted hash of the key together with a fresh random salt
        byte[] salt = new byte[24];
        SecurityHelper.SECURE_RANDOM.nextBytes(salt);
        byte[] hashedKey;
        try {
            hashedKey = mSecurityHelper.hashAndSalt(rawKey, salt);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new JSONException("Error encrypting key");
        }
        String encodedSalt = Base64.encodeToString(salt, Base64.NO_WRAP);
        json.put("key", Base64.encodeToString(hashedKey, Base64.NO_WRAP));
        json.put("salt", encodedSalt);
        return json.toString();
    }

    @Override
    public final String getMetricPrefix() {
        return "AuthenticationCheckRequest";
    }

    @Override
    public final void run() {
        byte[] rawKey = mSecurityHelper.getKey();
        // With no saved key there is nothing to prove, so the result is reported as
        // unauthenticated, which starts PIN pairing, rather than as an error. No timer is started
        // and no metric is published.
        if (rawKey == null) {
            LOGGER.error("No key saved for remote device");
            if (mCallback != null) {
                mCallbackExecutor.execute(new AuthenticationCheckRequest$1(this, false));
                return;
            }
            return;
        }

        // The request timer starts here, after the key check, so the time it measures covers
        // message building and the network exchange.
        mRequestStartTime = System.currentTimeMillis();

        String message;
        try {
            message = buildSignedRequest("authCheck", rawKey);
        } catch (NoSuchAlgorithmException | InvalidKeyException | SecurityException | JSONException e) {
            LOGGER.error("Error generating message");
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(e);
            return;
        }
        // The socket is created outside the try blocks so that each failure path, and the finally
        // block, can close it.
        Socket socket = new Socket();
        try {
            configureSocketAndConnect(socket);
        } catch (SocketTimeoutException e) {
            LOGGER.error("Timeout connecting to remote device", e);
            // Across this class the connect-timeout branch sets the third argument and the
            // read-timeout branch sets the fourth; the first boolean marks every failure.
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
        // The writer flushes on println, so the message goes out at once. readLine returns null if
        // the peer closes without replying.
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
             BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out.println(message);
            long timerStart = System.currentTimeMillis();
            String responseJSON = reader.readLine();
            long socketReadTime = System.currentTimeMillis() - timerStart;
            publishSocketReadMetric(socketReadTime);
            // handleResponse runs inside this try, so a malformed reply or missing status lands in
            // the JSONException branch below.
            handleResponse(responseJSON, rawKey);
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
     * Status 200 reports whether the receiver's proof checks out, so a 200 with a bad proof is
     * reported as unauthenticated, just like a 401. Any other status, or a null reply, posts an
     * UnknownServiceException as an error.
     */
    public final void handleResponse(String response, byte[] rawKey) throws JSONException {
        if (response == null) {
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(new UnknownServiceException());
            return;
        }
        JSONObject responseJSON = new JSONObject(response);
        int status = responseJSON.getInt("status");
        if (status == 200) {
            // Check the receiver's encrypted response
            boolean isValid = isValidReceiverResponse(rawKey, responseJSON);

            // Every status-200 reply adds one data point: 1 when the proof fails, 0 when it
            // passes.
            mMetricsFactory.publishCountMetric(isValid ? 0 : 1,
                    MetricsFactory.buildMetricName("AuthenticationCheckRequest", "BadSuccessResponse"));
            // The request is recorded as not failed even when the proof is rejected; only the
            // count metric above captures that.
            publishRequestMetrics(stopRequestTimer(), false, false, false);
            if (mCallback != null) {
                mCallbackExecutor.execute(new AuthenticationCheckRequest$1(this, isValid));
            }
        } else if (status == 401) {
            publishRequestMetrics(stopRequestTimer(), false, false, false);
            if (mCallback != null) {
                mCallbackExecutor.execute(new AuthenticationCheckRequest$1(this, false));
            }
        } else {
            publishRequestMetrics(stopRequestTimer(), true, false, false);
            postErrorCallback(new UnknownServiceException());
        }
    }

    /**
     * Returns true only if every step passes. Each failure logs and returns false instead of
     * throwing. The steps are: read data, iv and signature; check the HMAC-SHA256 of the
     * ciphertext under the raw key; decrypt; read key, salt and timestamp; reject stale
     * timestamps; then compare hashes.
     */
    private boolean isValidReceiverResponse(byte[] rawKey, JSONObject responseJSON) {
        String data;
        String iv;
        String signature;
        try {
            data = responseJSON.getString("data");
            iv = responseJSON.getString("iv");
            signature = responseJSON.getString("signature");
        } catch (JSONException e) {
            LOGGER.error("Error parsing response");
            return false;
        }
        byte[] encryptedData = Base64.decode(data, Base64.NO_WRAP);
        byte[] ivBytes = Base64.decode(iv, Base64.NO_WRAP);
        byte[] signatureBytes = Base64.decode(signature, Base64.NO_WRAP);

        // Verify the HMAC of the encrypted payload before decrypting it
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The same raw key bytes serve as both the HMAC key and, below, the AES key.
            mac.init(new SecretKeySpec(rawKey, "AES"));
            if (!SecurityHelper.compareBytes(signatureBytes, mac.doFinal(encryptedData))) {
                LOGGER.error("Invalid response signature");
                return false;
            }
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            LOGGER.error("Error processing response signature");
            return false;
        }

        byte[] decrypted;
        try {
            // AES-CBC needs a 16-byte IV, otherwise init throws
            // InvalidAlgorithmParameterException. A wrong key usually shows up as
            // BadPaddingException; both lead to a null result and a rejected reply.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey, "AES"), new IvParameterSpec(ivBytes));
            decrypted = cipher.doFinal(encryptedData);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException
                | InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            SecurityHelper.LOGGER.error("Decryption error", e);
            decrypted = null;
        }
        if (decrypted == null) {
            LOGGER.error("Error decrypting response");
            return false;
        }

        String receiverKey;
        String receiverSalt;
        String timestamp;
        try {
            // The decrypted payload is UTF-8 JSON carrying the receiver's salted key hash, its
            // salt and a timestamp.
            JSONObject decryptedJSON = new JSONObject(new String(decrypted, StandardCharsets.UTF_8));
            receiverKey = decryptedJSON.getString("key");
            receiverSalt = decryptedJSON.getString("salt");
            timestamp = decryptedJSON.getString("timestamp");
        } catch (JSONException e) {
            LOGGER.error("Error parsing server response");
            return false;
        }

        // Reject responses whose timestamp is more than five minutes old
        try {
            // The pattern expects seconds followed directly by a numeric zone offset such as
            // +0000. Locale.US keeps parsing independent of the device locale.
            Date responseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US).parse(timestamp);
            Calendar cutoff = Calendar.getInstance(Locale.US);
            cutoff.add(Calendar.MINUTE, -5);
            // after is strict. With the current time at 10:00:00 the cutoff is 09:55:00: 09:57:00
            // passes, while 09:55:00 or earlier is rejected. Future timestamps pass.
            if (!responseDate.after(cutoff.getTime())) {
                LOGGER.error("Invalid timestamp");
                mMetricsFactory.publishCountMetric(1,
                        MetricsFactory.buildMetricName("AuthenticationCheckRequest", "InvalidTimestamp"));
                return false;
            }
            // A 0 is published for each accepted timestamp, so the metric has one data point per
            // parsed timestamp.
            mMetricsFactory.publishCountMetric(0,
                    MetricsFactory.buildMetricName("AuthenticationCheckRequest", "InvalidTimestamp"));
        } catch (ParseException e) {
            LOGGER.error("Could not parse timestamp from receiver");
            return false;
        }

        byte[] expectedKey = Base64.decode(receiverKey, Base64.NO_WRAP);
        byte[] saltBytes = Base64.decode(receiverSalt, Base64.NO_WRAP);
        try {
            // The receiver proves it holds the same key by sending that key's hash under its own
            // salt. Hashing the local key with that salt must give the same bytes.
            return SecurityHelper.compareBytes(mSecurityHelper.hashAndSalt(rawKey, saltBytes), expectedKey);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            LOGGER.error("Error validating receiver credentials");
            return false;
        }
    }

    /**
     * With no callback set, nothing is posted and the exception is dropped.
     */
    public final void postErrorCallback(Exception e) {
        if (mCallback != null) {
            mCallbackExecutor.execute(new AuthenticationCheckRequest$2(this, e));
        }
    }
}
