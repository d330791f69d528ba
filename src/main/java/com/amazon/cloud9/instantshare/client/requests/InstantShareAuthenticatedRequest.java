/*
 * Turns a subclass-built message into an authenticated request string. The subclass adds its
 * fields through buildMessage to a JSON object that already holds a timestamp. buildSignedRequest
 * then encrypts the serialized message with AES/CBC under the shared key, signs the ciphertext
 * with HMAC-SHA256 using the same key bytes, and wraps everything in an outer JSON object.
 * Subclasses call buildSignedRequest from run before opening a socket.
 */
package com.amazon.cloud9.instantshare.client.requests;

import android.util.Base64;

import com.amazon.cloud9.instantshare.client.ServiceEndpointInfo;
import com.amazon.cloud9.instantshare.common.metrics.MetricsFactory;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper$EncryptionResult;
import com.amazon.cloud9.instantshare.common.utils.Base64Helper;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InstantShareAuthenticatedRequest
    extends InstantShareRequestBase {

    public final SecurityHelper mSecurityHelper;

    public InstantShareAuthenticatedRequest(String clientId, ServiceEndpointInfo serviceEndpointInfo,
        Executor callbackExecutor, MetricsFactory metricsFactory, SecurityHelper securityHelper,
        Base64Helper base64Helper) {
        super(clientId, serviceEndpointInfo, callbackExecutor, metricsFactory);

        mSecurityHelper = securityHelper;
    }

    /**
     * Implementations add their own fields to the given object, which already carries "timestamp",
     * and return its serialized form; that string is what gets encrypted.
     */
    public abstract String buildMessage(byte[] key, JSONObject json) throws JSONException;

    /**
     * Builds a signed request: the message is encrypted with the key and the ciphertext is signed with an HMAC.
     */
    public final String buildSignedRequest(final String operation, final byte[] key) throws SecurityException,
        NoSuchAlgorithmException, InvalidKeyException, JSONException {

        final JSONObject messageJson = new JSONObject();
        // Locale.US keeps the digits and layout of the timestamp independent of the device locale,
        // so the receiver can parse it with a fixed pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(PROTOCOL_TIMESTAMP_FORMAT, Locale.US);
        messageJson.put("timestamp", sdf.format(new Date()));

        String messageString = buildMessage(key, messageJson);

        byte[] messageData = messageString.getBytes(StandardCharsets.UTF_8);

        SecurityHelper$EncryptionResult encryptedData;
        try {
            // No IV is passed to init, so the provider generates a random one for each call; it is
            // read back with getIV and sent in the clear so the receiver can decrypt.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] cipherText = cipher.doFinal(messageData);
            encryptedData = new SecurityHelper$EncryptionResult(cipherText, cipher.getIV());
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | BadPaddingException
            | IllegalBlockSizeException e) {
            SecurityHelper.LOGGER.error("Encryption error", e);
            // Every checked crypto failure is logged and collapsed into a null result, so callers
            // only ever see the single SecurityException thrown below.
            encryptedData = null;
        }

        if (encryptedData == null) {
            throw new SecurityException("Failed to encrypt message data");
        }

        // NO_WRAP keeps the Base64 text free of line breaks, so the final JSON stays on one line
        // for the line-based socket protocol.
        String data = Base64.encodeToString(encryptedData.data, Base64.NO_WRAP);
        String iv = Base64.encodeToString(encryptedData.initVector, Base64.NO_WRAP);

        // The MAC covers only the ciphertext bytes, not the IV or the other outer fields, and
        // reuses the AES key bytes as the HMAC key.
        Mac hmac = Mac.getInstance("HmacSHA256");
        SecretKey secret = new SecretKeySpec(key, "AES");
        hmac.init(secret);
        byte[] signedMessage = hmac.doFinal(encryptedData.data);

        String signature = Base64.encodeToString(signedMessage, Base64.NO_WRAP);

        // These five field names form the outer request the remote device parses; operation and
        // clientId travel unencrypted.
        JSONObject json = new JSONObject();
        json.put("operation", operation);
        json.put("clientId", mClientId);
        json.put("data", data);
        json.put("iv", iv);
        json.put("signature", signature);

        return json.toString();
    }
}
