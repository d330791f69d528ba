// Stand-in for the old embedded engine's network stack (in the engine library that LibraryLoader would
// load), which is not rebuilt: it fetches a plain-HTTP request over the proxy the browser sets for it.
// A silk proxy ("spdy-no-ssl://host:port" or "spdy://host:port", the first of a ';' list such as
// "spdy-no-ssl://host:port;direct://") is reached over SPDY through the project's own local proxy
// server (Cloud9LocalProxyServer), started once per endpoint and auth token, which signs in to the
// endpoint with the token the browser hands the engine; a system proxy ("http://host:port") is used
// as an HTTP proxy; without a proxy the request goes direct, to this machine only. Secure (https)
// pages are not fetched here.
package org.chromium.iron;

import com.amazon.cloud9.proxy.ProxyClientActivityService;
import com.amazon.cloud9.proxy.endpoint.StaticEndpointService;
import com.amazon.cloud9.proxy.server.Cloud9LocalProxyServer;
import com.amazon.cloud9.security.KeySource;
import com.amazon.cloud9.security.SSLContextFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;

public final class EngineNetwork {
    /** How long a request waits for a new local proxy's SPDY session to come up. */
    private static final long SESSION_WAIT_MILLIS = 10000;
    private static final int TIMEOUT_MILLIS = 10000;

    /** The local proxy of each silk endpoint and auth token. */
    private static final Map<String, InetSocketAddress> sLocalProxies = new HashMap<String, InetSocketAddress>();

    private EngineNetwork() {}

    /** One response: its status line and headers ("HTTP/1.1 200 OK\r\n..."), and body. */
    public static final class Response {
        public final int status;
        public final String headers;
        public final byte[] body;

        Response(int status, String headers, byte[] body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * Whether the engine fetches the URL here: a plain-HTTP URL over a proxy, or directly from this
     * machine (no run here reaches the internet).
     */
    public static boolean fetches(String url, String silkProxy, String systemProxy) {
        if (url == null || !url.startsWith("http://")) {
            return false;
        }
        final String host = URI.create(url).getHost();
        return silkProxy != null || systemProxy != null
                || "localhost".equals(host) || (host != null && host.startsWith("127."));
    }

    /**
     * Fetches the request over the silk proxy (signing in to it with the auth token), the system proxy
     * or directly, the first one given.
     */
    public static Response fetch(String method, String url, Map<String, String> headers, byte[] body,
            String silkProxy, String authToken, String systemProxy) throws IOException {
        if (silkProxy != null) {
            final Proxy proxy = new Proxy(Proxy.Type.HTTP, localProxy(silkProxy, authToken));
            final long end = System.currentTimeMillis() + SESSION_WAIT_MILLIS;
            Response response = fetch(method, url, headers, body, proxy);
            // Until its SPDY session is up, the local proxy refuses what it cannot relay.
            while (response.status == HttpURLConnection.HTTP_NOT_IMPLEMENTED && System.currentTimeMillis() < end) {
                sleep();
                response = fetch(method, url, headers, body, proxy);
            }
            return response;
        }
        if (systemProxy != null) {
            final URI proxy = URI.create(systemProxy);
            return fetch(method, url, headers, body,
                    new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHost(), proxy.getPort())));
        }
        return fetch(method, url, headers, body, Proxy.NO_PROXY);
    }

    private static Response fetch(String method, String url, Map<String, String> headers, byte[] body,
            Proxy proxy) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(proxy);
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestMethod(method);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (body != null && body.length > 0) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        final int status = connection.getResponseCode();
        final StringBuilder lines = new StringBuilder("HTTP/1.1 " + status + " " + connection.getResponseMessage());
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() != null) {
                for (String value : header.getValue()) {
                    lines.append("\r\n").append(header.getKey()).append(": ").append(value);
                }
            }
        }
        final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        final byte[] content = in == null ? new byte[0] : in.readAllBytes();
        if (in != null) in.close();
        connection.disconnect();
        return new Response(status, lines.append("\r\n").toString(), content);
    }

    /** The local proxy server that speaks SPDY to the endpoint with the auth token, started on first use. */
    private static synchronized InetSocketAddress localProxy(String endpoint, String authToken) throws IOException {
        final String key = endpoint + " " + authToken;
        InetSocketAddress address = sLocalProxies.get(key);
        if (address == null) {
            final URI uri = URI.create(endpoint.split(";")[0]);
            final ServerSocket socket = new ServerSocket(0);
            final int port = socket.getLocalPort();
            socket.close();
            final KeySource trustSource = new KeySource(EngineNetwork.class.getResource("/endpoint-client-truststore.jks"),
                    TrustManagerFactory.getDefaultAlgorithm(), null);
            try {
                new Cloud9LocalProxyServer.Builder()
                        .setEndpointService(new StaticEndpointService(authToken,
                                new InetSocketAddress(uri.getHost(), uri.getPort()), !"spdy-no-ssl".equals(uri.getScheme())))
                        .setSslContext(SSLContextFactory.createClientContext(trustSource))
                        .setClientActivityService(new ProxyClientActivityService() {
                            // The engine is bound to its proxy while it runs.
                            @Override
                            public void registerCallback(ProxyClientActivityCallback callback) {
                                callback.onBind();
                            }
                        })
                        .setLocalProxyHost("127.0.0.1").setLocalProxyPort(port).build().start();
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e);
            }
            address = new InetSocketAddress("127.0.0.1", port);
            sLocalProxies.put(key, address);
        }
        return address;
    }

    private static void sleep() throws IOException {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
