/*
 * Stand-in for the browser's cloud discovery and configuration service (the endpoint director),
 * which can't be had: an HTTP server on loopback that serves what it is given -- the acceleration
 * proxy's endpoints, the client configuration, the on-cloud domain lists and the slipstream URL
 * list -- at the paths the browser's WebRequestDiscoveryClient asks, answers a request that names
 * the current ETag with 304, and keeps a line for each request it was sent.
 */
package com.amazon.cloud9.cloudservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryService implements Closeable {

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final Map<String, Resource> resources = new ConcurrentHashMap<String, Resource>();
    private volatile boolean failing;

    public DiscoveryService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public InetSocketAddress getAddress() {
        return server.getAddress();
    }

    /** "host:port", as the browser's address settings take it. */
    public String getHostAndPort() {
        return getAddress().getAddress().getHostAddress() + ":" + getAddress().getPort();
    }

    /** The endpoint list: a proxy endpoint per address, at its port for both kinds of connection. */
    public void setEndpoints(String region, long ttlMillis, String authToken, InetSocketAddress... endpoints) {
        final StringBuilder json = new StringBuilder("{\"region\":\"" + region + "\",\"ttl\":" + ttlMillis
                + ",\"authToken\":\"" + authToken + "\",\"endpoints\":[");
        for (int i = 0; i < endpoints.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"hostName\":\"").append(endpoints[i].getAddress().getHostAddress())
                    .append("\",\"port\":").append(endpoints[i].getPort())
                    .append(",\"nonsecurePort\":").append(endpoints[i].getPort()).append('}');
        }
        set("/endpoint", null, json.append("]}").toString());
    }

    /** The client configuration, served as given. */
    public void setClientConfig(String json) {
        set("/config", null, json);
    }

    /**
     * A client configuration kept at a plain URL of this service, and that URL given out for the
     * browser's fallback when the configuration call fails.
     */
    public void setFallbackClientConfig(String json) {
        set("/client-config.json", null, json);
        set("/client-config-url", null, "{\"url\":\"http://" + getHostAndPort() + "/client-config.json\"}");
    }

    /** The on-cloud domains of one network type (WIFI, MOBILE), one a line, under an ETag. */
    public void setOnCloudDomains(String networkType, String etag, String... domains) {
        set("/on-cloud-domains-list?" + networkType, etag, String.join("\n", domains));
    }

    public void setSlipstreamUrls(String etag, String... urls) {
        set("/slipstream-urls", etag, String.join("\n", urls));
    }

    /** While failing, every request is answered with 503. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** "METHOD /path?query" of each request, in the order they came. */
    public List<String> getRequests() {
        return requests;
    }

    public void clear() {
        resources.clear();
        requests.clear();
        failing = false;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void set(String key, String etag, String body) {
        resources.put(key, new Resource(etag, body.getBytes(StandardCharsets.UTF_8), body.isEmpty() ? 0
                : body.split("\n").length));
    }

    private void answer(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        final InputStream in = exchange.getRequestBody();
        while (in.read() != -1) {
            // The request bodies name the device and locale; the answers don't depend on them.
        }
        final String networkType = query == null ? null : parameter(query, "networkType");
        final Resource resource = resources.get(networkType == null ? path : path + "?" + networkType);
        if (failing || resource == null) {
            exchange.sendResponseHeaders(failing ? 503 : 404, -1);
        } else if (resource.etag != null && resource.etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
        } else {
            if (resource.etag != null) {
                exchange.getResponseHeaders().set("ETag", resource.etag);
                exchange.getResponseHeaders().set("X-Silk-Domain-Count", String.valueOf(resource.lines));
            }
            exchange.sendResponseHeaders(200, resource.body.length);
            final OutputStream out = exchange.getResponseBody();
            out.write(resource.body);
        }
        exchange.close();
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private static final class Resource {
        final String etag;
        final byte[] body;
        final int lines;

        Resource(String etag, byte[] body, int lines) {
            this.etag = etag;
            this.body = body;
            this.lines = lines;
        }
    }
}
