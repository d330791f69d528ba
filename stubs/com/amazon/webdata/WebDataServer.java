// Stand-in for the web-data service (the server of trending and suggested pages and page feedback, which can't
// be had): a small HTTPS server on the loopback address. It answers the browser's calls
// (get-trending-pages, get-suggested-pages, send-url-feedback) from the pages it is
// given, with an ETag that a repeated request names to be told "not modified", serves the pages'
// screenshots, and keeps the feedback it is sent.
package com.amazon.webdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class WebDataServer implements Closeable {

    /** A page the service tells of, with the bytes of its screenshot (none gives a 404). */
    public static class Page {
        final String name;
        final String url;
        final String category;
        final byte[] screenshot;

        public Page(String name, String url, String category, byte[] screenshot) {
            this.name = name;
            this.url = url;
            this.category = category;
            this.screenshot = screenshot;
        }
    }

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpsServer server;
    private final List<Page> trendingPages = Collections.synchronizedList(new ArrayList<Page>());
    private final List<Page> suggestedPages = Collections.synchronizedList(new ArrayList<Page>());
    private final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private volatile long ttlMillis;
    private volatile int requests;

    /** Listens on a free port of the loopback address, with the given TLS keys. */
    public WebDataServer(SSLContext tls, long ttlMillis) throws IOException {
        this.ttlMillis = ttlMillis;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::handle);
        server.start();
    }

    public String getHost() {
        return server.getAddress().getAddress().getHostAddress();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void setTrendingPages(List<Page> pages) {
        synchronized (trendingPages) {
            trendingPages.clear();
            trendingPages.addAll(pages);
        }
    }

    public void setSuggestedPages(List<Page> pages) {
        synchronized (suggestedPages) {
            suggestedPages.clear();
            suggestedPages.addAll(pages);
        }
    }

    /** The feedback sent so far, each as the JSON object it came as. */
    public List<Map<String, Object>> getFeedback() {
        synchronized (feedback) {
            return new ArrayList<Map<String, Object>>(feedback);
        }
    }

    /** How many calls for pages were answered (not-modified answers included). */
    public int getPageRequests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/get-trending-pages")) {
                answerPages(exchange, "trendingPages", trendingPages, "/screenshots/");
            } else if (path.equals("/get-suggested-pages")) {
                answerPages(exchange, "suggestedPages", suggestedPages, "/suggested-screenshots/");
            } else if (path.equals("/send-url-feedback") && "POST".equals(exchange.getRequestMethod())) {
                @SuppressWarnings("unchecked")
                final Map<String, Object> body = MAPPER.readValue(read(exchange.getRequestBody()), Map.class);
                feedback.add(body);
                send(exchange, 200, "null".getBytes("UTF-8"));
            } else if (path.startsWith("/screenshots/") || path.startsWith("/suggested-screenshots/")) {
                final Page page = find(path.startsWith("/screenshots/") ? trendingPages : suggestedPages,
                        path.substring(path.lastIndexOf('/') + 1));
                if (page == null || page.screenshot == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    send(exchange, 200, page.screenshot);
                }
            } else {
                send(exchange, 404, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static Page find(List<Page> pages, String index) {
        try {
            final int i = Integer.parseInt(index);
            synchronized (pages) {
                return i < pages.size() ? pages.get(i) : null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The pages with their ranks, as JSON; the ETag is a digest of that answer. */
    private void answerPages(HttpExchange exchange, String key, List<Page> pages, String screenshots) throws IOException {
        requests++;
        final ObjectNode answer = MAPPER.createObjectNode();
        final ArrayNode list = answer.putArray(key);
        synchronized (pages) {
            for (int rank = 0; rank < pages.size(); rank++) {
                final Page page = pages.get(rank);
                final ObjectNode entry = list.addObject();
                final ObjectNode site = entry.putObject("site");
                site.put("name", page.name);
                site.put("url", page.url);
                site.put("category", page.category);
                site.put("screenShotUrl", "https://" + getHost() + ":" + getPort() + screenshots + rank);
                entry.put("rank", rank + 1);
            }
        }
        answer.put("ttl", ttlMillis);
        final byte[] body = MAPPER.writeValueAsBytes(answer);
        final String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"";
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        exchange.getResponseHeaders().set("ETag", etag);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
