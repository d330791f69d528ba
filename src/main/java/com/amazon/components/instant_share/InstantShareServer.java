package com.amazon.components.instant_share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.amazon.cloud9.instantshare.common.security.JPAKEException;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;

import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Written from its callers: this device's side of one instant-share exchange with the device that sent
 * the request. It connects back to that device and names the port of its service, then answers the
 * device's requests: "startPairing" shows a PIN and runs the J-PAKE exchange with it on a second port
 * (the paired key is kept in "PairedKeys" under the device's client id), "authCheck" proves this side
 * holds the key, and "loadUrl", signed and encrypted with the key, opens the page it names. The
 * service ends after a minute without requests.
 */
public final class InstantShareServer implements Runnable {
    private static final String TAG = "cr_InstantShareServer";
    private static final int SERVICE_TIMEOUT_MS = 60 * 1000;
    /** As long as the PIN display stays without a touch. */
    private static final int PAIRING_TIMEOUT_MS = 300 * 1000;
    /** The phone's PIN dialog lets a mistyped PIN be entered again, a few times. */
    private static final int PAIRING_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Context mContext;
    public final String mClientAddress;
    public final int mClientPort;
    public final String mDeviceName;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public InstantShareServer(Context context, String clientAddress, int clientPort, String deviceName) {
        mContext = context;
        mClientAddress = clientAddress;
        mClientPort = clientPort;
        mDeviceName = deviceName;
    }

    @Override
    public void run() {
        try (ServerSocket service = new ServerSocket(0)) {
            service.setSoTimeout(SERVICE_TIMEOUT_MS);
            try (Socket handshake = new Socket(mClientAddress, mClientPort);
                    PrintWriter out = writer(handshake)) {
                out.println(new JSONObject().put("servicePort", service.getLocalPort()));
            }
            while (true) {
                try {
                    Socket socket = service.accept();
                    // Each request is answered on its own thread, so a cancel comes through while pairing waits.
                    new Thread(() -> answer(socket), "InstantShareRequest").start();
                } catch (SocketTimeoutException e) {
                    // The service waits on while the PIN shows.
                    if (PINDisplayActivity.sPairingPort == null || PINDisplayActivity.sPairingPort.isClosed()) throw e;
                }
            }
        } catch (IOException | JSONException e) {
            Log.i(TAG, "Instant share service ended", e);
        }
    }

    private void answer(Socket socket) {
        try (Socket open = socket) {
            socket.setSoTimeout(5000);
            answer(reader(socket), writer(socket));
        } catch (IOException | JSONException | GeneralSecurityException e) {
            // A malformed request, or a pairing whose PIN screen closed, gets no answer; the service goes on.
            Log.w(TAG, "Could not answer a request", e);
        }
    }

    private void answer(BufferedReader in, PrintWriter out) throws IOException, JSONException, GeneralSecurityException {
        String line = in.readLine();
        if (line == null) return;
        JSONObject request = new JSONObject(line);
        String operation = request.getString("operation");
        if (operation.equals("startPairing")) {
            try (ServerSocket pairing = new ServerSocket(0)) {
                pairing.setSoTimeout(PAIRING_TIMEOUT_MS);
                // The PIN screen closes the pairing port when it goes.
                PINDisplayActivity.sPairingPort = pairing;
                String pin = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
                mUiHandler.post(() -> mContext.startActivity(new Intent(mContext, PINDisplayActivity.class)
                        .putExtra(PINDisplayActivity.EXTRA_PIN, pin)
                        .putExtra(PINDisplayActivity.EXTRA_DEVICE_NAME, mDeviceName)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                out.println(new JSONObject().put("status", 200).put("jpakePort", pairing.getLocalPort()));
                // A wrong PIN may be tried again while the PIN shows, up to PAIRING_TRIES times in all.
                for (int tries = 1; !pair(pairing, pin) && tries < PAIRING_TRIES; tries++) {}
            } finally {
                mUiHandler.post(PINDisplayActivity::closeShowing);
            }
            return;
        }
        if (operation.equals("cancelPairing")) {
            mUiHandler.post(PINDisplayActivity::closeShowing);
            out.println(new JSONObject().put("status", 200));
            return;
        }
        SecurityHelper security = new SecurityHelper();
        security.mContext = mContext;
        security.mPairedDeviceId = request.getString("clientId");
        byte[] key = security.getKey();
        JSONObject message = key == null ? null : open(key, request);
        if (message == null) {
            out.println(new JSONObject().put("status", 401));
        } else if (operation.equals("loadUrl")) {
            openPage(message.getString("url"));
            out.println(new JSONObject().put("status", 200));
        } else if (SecurityHelper.compareBytes(security.hashAndSalt(key, decode(message.getString("salt"))),
                decode(message.getString("key")))) {
            byte[] salt = new byte[24];
            RANDOM.nextBytes(salt);
            JSONObject proof = new JSONObject()
                    .put("key", encode(security.hashAndSalt(key, salt)))
                    .put("salt", encode(salt))
                    .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US).format(new Date()));
            out.println(seal(key, proof).put("status", 200));
        } else {
            out.println(new JSONObject().put("status", 401));
        }
    }

    /** One J-PAKE exchange with the PIN; true once the device holds the same key, which is then kept. */
    private boolean pair(ServerSocket pairing, String pin) throws IOException, JSONException {
        try (Socket socket = pairing.accept()) {
            socket.setSoTimeout(5000);
            BufferedReader in = reader(socket);
            PrintWriter out = writer(socket);
            JPAKEHelper jpake = new JPAKEHelper();
            jpake.mParticipant = new JPAKEParticipant(mContext.getPackageName(), pin.toCharArray());
            char[] ownRound1 = jpake.createRound1Payload();
            String round1 = in.readLine();
            jpake.validateReceiverRound1Payload(round1);
            out.println(ownRound1);
            char[] ownRound2 = jpake.createRound2Payload();
            jpake.validateReceiverRound2Payload(in.readLine());
            out.println(ownRound2);
            String round3 = in.readLine();
            char[] reply = jpake.createRound3Payload();
            jpake.validateReceiverRound3Payload(round3);
            byte[] key = Arrays.copyOfRange(jpake.mKeyingMaterial.toByteArray(), 0, 32);
            mContext.getSharedPreferences("PairedKeys", Context.MODE_PRIVATE).edit()
                    .putString(new JSONObject(round1).getString("participantId"), encode(key)).commit();
            out.println(reply);
            return true;
        } catch (JPAKEException e) {
            Log.w(TAG, "The device did not enter the PIN shown", e);
            return false;
        }
    }

    /** Opens the shared page in the browser; shared text that is no address is searched for. */
    private void openPage(String url) {
        String page = URLUtil.isNetworkUrl(url) ? url
                : ((InstantShareConfigClientProvider) mContext).getInstantShareConfigClient().createSearchQuery(url);
        if (page == null) return;
        mUiHandler.post(() -> mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page))
                .setPackage(mContext.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /** The request's message if its signature is the key's HMAC of the ciphertext, else null. */
    private static JSONObject open(byte[] key, JSONObject request) throws JSONException, GeneralSecurityException {
        byte[] data = decode(request.getString("data"));
        if (!SecurityHelper.compareBytes(mac(key, data), decode(request.getString("signature")))) return null;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(decode(request.getString("iv"))));
        return new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
    }

    private static JSONObject seal(byte[] key, JSONObject message) throws JSONException, GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] data = cipher.doFinal(message.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("data", encode(data)).put("iv", encode(cipher.getIV()))
                .put("signature", encode(mac(key, data)));
    }

    private static byte[] mac(byte[] key, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "AES"));
        return mac.doFinal(data);
    }

    private static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    private static BufferedReader reader(Socket socket) throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    private static PrintWriter writer(Socket socket) throws IOException {
        return new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
    }
}
