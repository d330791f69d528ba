/*
 * Keeps an ordered list of bookmark JSON objects and answers GraphQL POSTs on /graphql from a
 * loopback HTTP server. The test edits the list with put and remove while server threads read it
 * in pages, so every access to the list is synchronized. The request handler checks the body, then
 * the signature prefix, then the query, and only then reads a page. Callers must close the service
 * to stop the server.
 */
package com.amazon.cloud9.bifrost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud bookmark service on loopback: it keeps the bookmarks that it is given and answers the
 * fetchBookmarks query two bookmarks a page, the next page named by its nextToken. Unsigned
 * requests are refused.
 */
public final class BookmarkService implements AutoCloseable {
    /**
     * Order of insertion is the order of the pages, and put moves a replaced id to the end.
     */
    private final List<JSONObject> bookmarks = new ArrayList<JSONObject>();
    private final HttpServer server;

    public BookmarkService() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/graphql", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/graphql";
    }

    public synchronized void put(String id, String parentId, String url, String description, String itemType, int index)
            throws JSONException {
        // Replacing by id keeps ids unique in the list.
        remove(id);
        bookmarks.add(new JSONObject().put("__typename", "Bookmark").put("id", id).put("parentId", parentId)
                .put("url", url == null ? JSONObject.NULL : url).put("description", description)
                .put("itemType", itemType).put("metadata", JSONObject.NULL).put("index", index)
                .put("createTime", "2020-01-0" + (bookmarks.size() + 1) + "T00:00:00Z"));
    }

    public synchronized void remove(String id) {
        // optString gives "" for a missing id, so such entries never match a non-null id.
        bookmarks.removeIf(bookmark -> id.equals(bookmark.optString("id")));
    }

    private void handle(HttpExchange exchange) throws IOException {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        String reply;
        try {
            // The body is parsed before the signature check, so a malformed body gets 400 even
            // when unsigned.
            final JSONObject request = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            // Only the prefix of a SigV4 Authorization header is checked. The signature itself is
            // not verified.
            if (authorization == null || !authorization.startsWith("AWS4-HMAC-SHA256 Credential=")) {
                status = 401;
                reply = "{\"errors\":[{\"message\":\"Unauthorized\"}]}";
            } else if (!request.getString("query").contains("fetchBookmarks(input: $input)")) {
                // Unknown queries keep status 200 and report the problem in the GraphQL errors
                // array.
                reply = "{\"data\":null,\"errors\":[{\"message\":\"Unknown query\"}]}";
            } else {
                final JSONObject input = request.getJSONObject("variables").getJSONObject("input");
                // A null nextToken starts from index 0, and any other token must be a decimal
                // index. A non-numeric token or missing variables end in 400.
                reply = page(input.isNull("nextToken") ? 0 : Integer.parseInt(input.getString("nextToken")));
            }
        } catch (JSONException | NumberFormatException e) {
            status = 400;
            reply = "{\"errors\":[{\"message\":\"Bad request\"}]}";
        }
        final byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private synchronized String page(int start) throws JSONException {
        final JSONArray page = new JSONArray();
        // Example with three bookmarks: start 0 returns items 0 and 1 with nextToken "2". Start 2
        // returns item 2 with a null nextToken, since 4 < 3 is false. A start past the end gives
        // an empty page.
        for (int i = start; i < Math.min(start + 2, bookmarks.size()); i++) {
            page.put(bookmarks.get(i));
        }
        // The token is null as soon as no item lies beyond this page, so exactly two bookmarks fit
        // one page with no token.
        final Object nextToken = start + 2 < bookmarks.size() ? Integer.toString(start + 2) : JSONObject.NULL;
        return new JSONObject().put("data", new JSONObject().put("fetchBookmarks", new JSONObject()
                .put("__typename", "BookmarkPage").put("bookmarks", page).put("nextToken", nextToken))).toString();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
