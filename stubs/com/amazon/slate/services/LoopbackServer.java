/*
 * Replacement for the content services the browser reaches (news, shopping, recommendations, trending
 * terms), which can't be had: one HTTP server on loopback that hosts the services it is given, answers each
 * request from the first service that knows its path (404 when none does), and keeps each request it was
 * sent. The browser's engine is pointed at it by its "host-resolver-rules" switch (see rule()).
 */
package com.amazon.slate.services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LoopbackServer implements Closeable {
    /** One request as the server received it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String host, String path, Map<String, String> query, Map<String, String> headers,
                String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** A service: the reply to a request on one of its paths, or null for a path it does not serve. */
    public interface Service {
        String answer(Request request) throws Exception;
    }

    /** A request the service refuses, answered with the given HTTP status and message. */
    public static final class Refusal extends Exception {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer mServer;
    private final List<Service> mServices = new CopyOnWriteArrayList<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public LoopbackServer(Service... services) throws IOException {
        mServices.addAll(List.of(services));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** The engine's host resolver rule that sends the named hosts here. */
    public String rule(String... hosts) {
        StringBuilder rule = new StringBuilder();
        for (String host : hosts) {
            rule.append(rule.length() == 0 ? "" : ",").append("MAP ").append(host).append(' ')
                    .append(mServer.getAddress().getAddress().getHostAddress()).append(':')
                    .append(mServer.getAddress().getPort());
        }
        return rule.toString();
    }

    public InetSocketAddress getAddress() {
        return mServer.getAddress();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Request request = new Request(exchange.getRequestMethod(), headers.get("host"),
                exchange.getRequestURI().getPath(), query, headers, body);
        requests.add(request);
        String reply = null;
        int status = 200;
        try {
            for (Service service : mServices) {
                reply = service.answer(request);
                if (reply != null) break;
            }
        } catch (Refusal e) {
            status = e.status;
            reply = e.getMessage();
        } catch (Exception e) {
            status = 400;
            reply = String.valueOf(e.getMessage());
        }
        if (reply == null) {
            status = 404;
            reply = "";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        mServer.stop(0);
    }
}
