/*
 * Stand-in for the browser's metrics service, which can't be had: an HTTP server on loopback that
 * takes each metrics post the browser uploads, unzips a gzip-encoded body, keeps the posted text
 * and answers 200; any other method gets 405.
 */
package com.amazon.cloud9.cloudservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class MetricsService implements Closeable {

    private final HttpServer server;
    private final List<String> posts = new CopyOnWriteArrayList<String>();

    public MetricsService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                } else {
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    final ByteArrayOutputStream body = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[8192];
                    for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                        body.write(buffer, 0, read);
                    }
                    posts.add(new String(body.toByteArray(), StandardCharsets.UTF_8));
                    exchange.sendResponseHeaders(200, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public InetSocketAddress getAddress() {
        return server.getAddress();
    }

    /** The text of each post, in the order they came. */
    public List<String> getPosts() {
        return posts;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
