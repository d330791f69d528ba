/*
 * Runs an HTTP server on an ephemeral loopback port for the life of the object and publishes its
 * address through the dms.url system property until close. Each request is handled in the same
 * way: it is logged into calls and lastRequest, answered with JSON and always given status 200.
 * The authenticator built here sends credential requests as real HTTP calls and keeps tokens in a
 * map the caller owns. Instances must be closed, or later code keeps seeing the property.
 */
package com.amazon.cloud9.auth;

import android.net.Uri;
import android.os.RemoteException;

import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnectionFactory;
import com.amazon.dcp.sso.IAmazonAccountAuthenticator;
import com.amazon.dcp.sso.IWebserviceCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device registration service on loopback ("dms.url" points at it): it registers a serial
 * number once, answering a second registration as an already registered device, and records each
 * call; other paths only record the request's headers and body. {@link #authenticator} is the
 * device's account service as the sub-authenticator sees it: it keeps the tokens that it is given
 * and calls this service. {@link #plainConnections} opens the https URLs of signed requests as
 * plain http to it.
 */
final class DeviceRegistrationService implements AutoCloseable {
    /**
     * Serials registered so far. This is a concurrent set because the server handles requests on
     * its own threads while the test reads it.
     */
    final Set<String> serials = ConcurrentHashMap.newKeySet();
    /**
     * One entry per request: the path, the x-adp-token header ("null" when it is absent) and the
     * body.
     */
    final CopyOnWriteArrayList<String> calls = new CopyOnWriteArrayList<String>();
    /**
     * Volatile so the request recorded on a server thread is visible to the test thread. The
     * reference is replaced by the next request, never merged.
     */
    volatile Map<String, String> lastRequest;
    private final HttpServer server;

    DeviceRegistrationService() throws IOException {
        // Port 0 makes the system pick a free port, and a backlog of 0 leaves the queue length at
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        // The property is set only after start, once the chosen port is known.
        System.setProperty("dms.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        // The body is read before anything else, because both the call log and the registration
        // parsing use it.
        final String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        final String path = exchange.getRequestURI().getPath();
        calls.add(path + " " + exchange.getRequestHeaders().getFirst("x-adp-token") + " " + body);
        final Map<String, String> request = new HashMap<String, String>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            request.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        // Stored under "request" next to the header names, so it can collide with a header of that
        // name only.
        request.put("request", path + " " + body);
        lastRequest = request;
        String reply = "{}";
        try {
            if (path.equals("/registerDevice")) {
                // Set.add returns false for a serial already present, which gives the
                // already-registered reply. Tokens are numbered by the set size after the add: the
                // first serial gets adp-1 and key-1, and a second distinct serial gets adp-2.
                reply = serials.add(new JSONObject(body).getString("deviceSerialNumber"))
                        ? "{\"adpToken\":\"adp-" + serials.size() + "\",\"privateKey\":\"key-" + serials.size() + "\"}"
                        : "{\"error\":\"DeviceAlreadyRegistered\"}";
            }
        } catch (org.json.JSONException e) {
            // A body that is not JSON, or that has no deviceSerialNumber, is answered as
            // BadRequest, still with status 200.
            reply = "{\"error\":\"BadRequest\"}";
        }
        final byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        // The exact length is sent in advance, and closing the stream below ends the exchange.
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    int port() {
        return server.getAddress().getPort();
    }

    InstrumentedAuthenticatedURLConnectionFactory plainConnections() {
        return new InstrumentedAuthenticatedURLConnectionFactory() {
            @Override
            public InstrumentedAuthenticatedURLConnection openConnection(UsageTag usageTag, URL url) throws IOException {
                // Only the scheme changes. Host, port and file (path plus query) are kept, so an
                // https URL reaches this http server when it carries the server's port.
                return super.openConnection(usageTag, new URL("http", url.getHost(), url.getPort(), url.getFile()));
            }
        };
    }

    /** The account service for one account, holding the tokens that it is given. */
    IAmazonAccountAuthenticator authenticator(final Map<String, String> tokens) {
        return new IAmazonAccountAuthenticator() {
            @Override
            public void callGetCredentialsWebservice(Uri uri, String verb, Map headers, byte[] body,
                    IWebserviceCallback callback) throws RemoteException {
                try {
                    // The request is real HTTP to the given URI, so the sub-authenticator's call
                    // reaches this server when the URI is built from dms.url.
                    final HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestMethod(verb);
                    for (Object name : headers.keySet()) {
                        connection.setRequestProperty((String) name, (String) headers.get(name));
                    }
                    // Output must be enabled before the body is written.
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body);
                    final Map<String, String> responseHeaders = new HashMap<String, String>();
                    // Only Content-Type is passed back to the callback. Other response headers are
                    // dropped.
                    responseHeaders.put("Content-Type", connection.getContentType());
                    callback.onResponseReceived(connection.getResponseCode(), responseHeaders,
                            read(connection.getInputStream()));
                } catch (IOException e) {
                    callback.onNetworkError();
                }
            }

            @Override
            public void storeToken(String tokenType, String token) {
                // Writes go straight to the caller's map, so they outlive this authenticator
                // instance.
                tokens.put(tokenType, token);
            }

            @Override
            public String peekAuthToken(String tokenType) {
                return tokens.get(tokenType);
            }
        };
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, and clearing the property leaves dms.url unset
        // for later tests.
        server.stop(0);
        System.clearProperty("dms.url");
    }
}
