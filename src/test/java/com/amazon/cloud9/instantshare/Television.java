/*
 * Plays a TV for tests, entirely over loopback sockets. A UDP loop answers DIAL searches with a
 * LOCATION pointing at the HTTP server. The server's device description gives the app URL, and a
 * POST there records the launch and makes the app connect back to the address in the body with the
 * share service's port. The share service hands out the pairing port, where a J-PAKE exchange
 * stores a 32-byte key per client id; later requests must be signed and encrypted with that key.
 * Tests read the public lists and map to see what happened, and close stops the UDP, HTTP and both
 * TCP listeners and the thread pool.
 */
package com.amazon.cloud9.instantshare;

import com.amazon.cloud9.instantshare.common.security.JPAKEException;
import com.amazon.cloud9.instantshare.common.security.JPAKEHelper;
import com.amazon.cloud9.instantshare.common.security.SecurityHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.agreement.jpake.JPAKEParticipant;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A TV on loopback, the device at the other end of DIAL and Instant Share: it answers discovery
 * searches, describes itself and its app, launches the app and has it connect back to the phone;
 * the app pairs by J-PAKE with the PIN that the TV shows, checks that a client still holds its
 * paired key and loads the URLs that paired clients send, refusing what is not signed with it.
 */
final class Television implements AutoCloseable {
    /**
     * The one app id served under /apps/; any other path there gets 404, and the launch's LOCATION
     * header points under it.
     */
    static final String APP = "com.amazon.cloud9";

    /**
     * Both sides must hold this PIN for J-PAKE to finish; a client that used another one lands in
     * refusedPairings and gets no key.
     */
    final String pin = "4711";
    /**
     * Each entry is the request's query, a space and the raw body; a POST without a query string
     * records "null" in front, as Java string concatenation turns null into that word.
     */
    final List<String> launches = new CopyOnWriteArrayList<String>();
    /**
     * URLs from loadUrl requests whose signature matched, in arrival order.
     */
    final List<String> loadedUrls = new CopyOnWriteArrayList<String>();
    /**
     * Keyed by the participantId from the client's round-1 payload, so pairing again under the
     * same id replaces the key.
     */
    final Map<String, byte[]> pairedKeys = new ConcurrentHashMap<String, byte[]>();
    /**
     * Participant ids whose round 3 failed validation, added before the exception ends that
     * connection.
     */
    final List<String> refusedPairings = new CopyOnWriteArrayList<String>();

    /**
     * Every socket binds port 0 on loopback so the system picks a free port; tests learn them
     * through ssdpPort and the URLs and ports the TV hands out.
     */
    private final DatagramSocket ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
    private final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    private final ServerSocket share = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    private final ServerSocket pairing = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    /**
     * A cached pool, since the three listener loops and each open connection hold a thread for
     * their whole life.
     */
    private final ExecutorService threads = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();

    /**
     * The HTTP server and the three loops start here, so the TV answers as soon as the constructor
     * returns; a failed bind throws from the field initialisers before any thread starts.
     */
    Television() throws IOException {
        http.createContext("/dd.xml", this::describe);
        http.createContext("/apps/", this::app);
        http.start();
        threads.execute(this::answerSearches);
        threads.execute(() -> serve(share, this::shareService));
        threads.execute(() -> serve(pairing, this::pinExchange));
    }

    int ssdpPort() {
        return ssdp.getLocalPort();
    }

    /**
     * The numeric loopback address keeps the URLs in SSDP replies and headers matching where the
     * server listens.
     */
    private String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void answerSearches() {
        final byte[] buffer = new byte[1024];
        // close() makes receive throw, and the catch below returns, which ends the loop.
        while (!ssdp.isClosed()) {
            try {
                // The buffer is reused for each datagram; getLength limits the text to this
                // datagram's bytes, and anything past 1024 bytes is cut off.
                final DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(search);
                final String text = new String(buffer, 0, search.getLength(), StandardCharsets.UTF_8);
                // Only DIAL searches are answered; other datagrams are dropped without a reply.
                if (text.startsWith("M-SEARCH") && text.contains("ST: urn:dial-multiscreen-org:service:dial:1")) {
                    final byte[] reply = ("HTTP/1.1 200 OK\r\nLOCATION: " + httpBase() + "/dd.xml\r\n"
                            + "ST: urn:dial-multiscreen-org:service:dial:1\r\nUSN: uuid:living-room-tv\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    // The reply goes unicast back to the searcher's own address and port.
                    ssdp.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        final byte[] out = body.getBytes(StandardCharsets.UTF_8);
        // A length of -1 tells HttpServer that no body follows, which is how the empty 404 and 201
        // replies go out; closing the stream finishes the exchange.
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private void describe(HttpExchange exchange) throws IOException {
        // A DIAL client reads this header to find the app base; appending APP gives the exact path
        // app() accepts.
        exchange.getResponseHeaders().add("Application-URL", httpBase() + "/apps/");
        reply(exchange, 200, "<root><device><friendlyName>Living Room TV</friendlyName></device></root>");
    }

    private void app(HttpExchange exchange) throws IOException {
        // Exact match, so /apps/ alone or the /run path named in LOCATION gets 404.
        if (!exchange.getRequestURI().getPath().equals("/apps/" + APP)) {
            reply(exchange, 404, "");
        } else if (exchange.getRequestMethod().equals("GET")) {
            reply(exchange, 200, "<service><name>" + APP + "</name><state>stopped</state></service>");
        } else {
            // Any method but GET counts as a launch; the whole body is read first because it names
            // where to connect back.
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            final String launch = new String(body.toByteArray(), StandardCharsets.UTF_8);
            // Recorded before the 201 goes out, so a test that has seen the reply also sees the
            // launch.
            launches.add(exchange.getRequestURI().getQuery() + " " + launch);
            exchange.getResponseHeaders().add("LOCATION", httpBase() + "/apps/" + APP + "/run");
            reply(exchange, 201, "");
            // The launched app connects back to the phone and names its service's port.
            threads.execute(() -> {
                try {
                    // The body must be JSON with clientAddress and clientPort; without them this
                    // throws on the pool thread and no connection is made.
                    final JSONObject client = new JSONObject(launch);
                    try (Socket socket = new Socket(client.getString("clientAddress"), client.getInt("clientPort"));
                         PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
                        // Sends one line such as {"servicePort":51234}, where the number is the
                        // port shareService listens on.
                        out.println(new JSONObject().put("servicePort", share.getLocalPort()));
                    }
                } catch (IOException | org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /**
     * One connection's work; any exception it throws just closes that connection.
     */
    private interface Handler {
        void handle(BufferedReader in, PrintWriter out) throws Exception;
    }

    /**
     * Each accepted connection runs on its own pool thread, so a slow client does not hold up the
     * next accept; closing the server socket makes accept throw, and the loop returns.
     */
    private void serve(ServerSocket server, Handler handler) {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                threads.execute(() -> {
                    // Try-with-resources closes the socket and both streams whether the handler
                    // returns or throws.
                    try (Socket connection = socket;
                         BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
                         PrintWriter out = new PrintWriter(connection.getOutputStream(), true)) {
                        handler.handle(in, out);
                    } catch (Exception e) {
                        // The connection ends without an answer.
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** J-PAKE with the PIN on the screen; a client that has another PIN gets no third round. */
    private void pinExchange(BufferedReader in, PrintWriter out) throws Exception {
        // A fresh helper and participant for each connection, so no state from a failed attempt
        // carries over.
        final JPAKEHelper tv = new JPAKEHelper();
        tv.mParticipant = new JPAKEParticipant("living-room-tv", pin.toCharArray());
        // The TV's own payload is built first but sent only after the client's is validated: in
        // each round the client writes first and the TV answers.
        final char[] ownRound1 = tv.createRound1Payload();
        final String round1 = in.readLine();
        tv.validateReceiverRound1Payload(round1);
        out.println(ownRound1);
        final char[] ownRound2 = tv.createRound2Payload();
        tv.validateReceiverRound2Payload(in.readLine());
        out.println(ownRound2);
        final String round3 = in.readLine();
        // The round-3 reply is built before the client's round 3 is checked, but it is printed
        // only after that check passes.
        final char[] reply = tv.createRound3Payload();
        try {
            tv.validateReceiverRound3Payload(round3);
        } catch (JPAKEException e) {
            // Round 1's JSON is parsed again for participantId, the name under which a refusal is
            // logged or a key stored.
            refusedPairings.add(new JSONObject(round1).getString("participantId"));
            throw e;
        }
        // The first 32 bytes of the keying material's big-endian bytes become the key for both
        // AES-256 and HMAC; copyOfRange pads with zero bytes if the array is shorter.
        pairedKeys.put(new JSONObject(round1).getString("participantId"),
                Arrays.copyOfRange(tv.mKeyingMaterial.toByteArray(), 0, 32));
        // The key is already in the map when the client reads this line.
        out.println(reply);
    }

    private void shareService(BufferedReader in, PrintWriter out) throws Exception {
        // The request is a single JSON line; a missing field throws and the connection closes
        // without an answer.
        final JSONObject request = new JSONObject(in.readLine());
        final String operation = request.getString("operation");
        // Starting or cancelling pairing needs no key; startPairing only names the J-PAKE port.
        if (operation.equals("startPairing")) {
            out.println(new JSONObject().put("status", 200).put("jpakePort", pairing.getLocalPort()));
            return;
        }
        if (operation.equals("cancelPairing")) {
            out.println(new JSONObject().put("status", 200));
            return;
        }
        // An unknown clientId and a bad signature both give 401; a decryption error after a good
        // signature throws instead and gets no answer.
        final byte[] key = pairedKeys.get(request.getString("clientId"));
        final JSONObject message = key == null ? null : open(key, request);
        if (message == null) {
            out.println(new JSONObject().put("status", 401));
        } else if (operation.equals("loadUrl")) {
            loadedUrls.add(message.getString("url"));
            out.println(new JSONObject().put("status", 200));
        } else {
            // Any other operation is a key check: the client proves it holds the key with
            // hashAndSalt over its own salt, and the TV answers with its own proof under a fresh
            // 24-byte salt.
            final SecurityHelper security = new SecurityHelper();
            final byte[] theirSalt = Base64.getDecoder().decode(message.getString("salt"));
            if (!SecurityHelper.compareBytes(security.hashAndSalt(key, theirSalt),
                    Base64.getDecoder().decode(message.getString("key")))) {
                // On a mismatch the TV gives no proof of its own.
                out.println(new JSONObject().put("status", 401));
                return;
            }
            final byte[] salt = new byte[24];
            random.nextBytes(salt);
            final JSONObject proof = new JSONObject()
                    .put("key", Base64.getEncoder().encodeToString(security.hashAndSalt(key, salt)))
                    .put("salt", Base64.getEncoder().encodeToString(salt))
                    .put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US).format(new Date()));
            // The status sits in plain text in the outer object, next to data, iv and signature.
            out.println(seal(key, proof).put("status", 200));
        }
    }

    /** The request's message if its signature is the key's HMAC of the ciphertext, else null. */
    private static JSONObject open(byte[] key, JSONObject request) throws Exception {
        // The HMAC-SHA256 of the decoded ciphertext is compared before decrypting, so a message
        // under another key never reaches the cipher.
        final byte[] data = Base64.getDecoder().decode(request.getString("data"));
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "AES"));
        if (!Arrays.equals(mac.doFinal(data), Base64.getDecoder().decode(request.getString("signature")))) {
            return null;
        }
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(request.getString("iv"))));
        // The plaintext must be a JSON object, or this throws.
        return new JSONObject(new String(cipher.doFinal(data), StandardCharsets.UTF_8));
    }

    private static JSONObject seal(byte[] key, JSONObject message) throws GeneralSecurityException, org.json.JSONException {
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        // No IV is passed, so the cipher makes its own; getIV reads it back for the envelope.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        final byte[] data = cipher.doFinal(message.toString().getBytes(StandardCharsets.UTF_8));
        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "AES"));
        // This envelope has the shape open expects: data, iv and signature, each Base64.
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(data))
                .put("iv", Base64.getEncoder().encodeToString(cipher.getIV()))
                .put("signature", Base64.getEncoder().encodeToString(mac.doFinal(data)));
    }

    @Override
    public void close() throws IOException {
        // Closing the sockets unblocks the receive and accept loops so they return; shutdownNow
        // then interrupts the pool's threads.
        ssdp.close();
        http.stop(0);
        share.close();
        pairing.close();
        threads.shutdownNow();
    }
}
