package com.amazon.cloud9.proxy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.cloud9.LoopbackCloud;
import com.amazon.cloud9.cloudservice.RemoteProxyEndpoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing through the acceleration proxy: the local proxy server, started by its launcher with a
 * remote endpoint on loopback, takes a page request as an HTTP proxy and relays it over SPDY to
 * the remote end, which fetches the page from its web server; the answer comes back the same way.
 */
// The local proxy logs through the browser's SLF4J binding, which writes to the Android log.
@RunWith(RobolectricTestRunner.class)
public class LocalProxyJobTest {

    @Test
    public void pagesGoThroughTheLocalProxyOverSpdy() throws Exception {
        final InetSocketAddress origin = LoopbackCloud.webServer(
                "/a.html", "<title>A</title>", "/b.html", "<title>B</title>");
        final RemoteProxyEndpoint remote = new RemoteProxyEndpoint("DUMMY_AUTH_TOKEN");
        remote.mapHost("pages.test", origin);
        final InetSocketAddress proxy = launch(remote.getAddress().getAddress().getHostAddress()
                + ":" + remote.getAddress().getPort());

        // Until its SPDY session is up, the local proxy refuses what it cannot relay.
        LoopbackCloud.await("the SPDY session", new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                return get(proxy, "http://pages.test/a.html").startsWith("200 ");
            }
        });
        assertEquals("200 <title>A</title>", get(proxy, "http://pages.test/a.html"));
        assertEquals("200 <title>B</title>", get(proxy, "http://pages.test/b.html"));
        assertEquals("404 ", get(proxy, "http://pages.test/c.html"));
        assertTrue(remote.getRequests().contains("GET http://pages.test/b.html"));

        // A host the remote end cannot reach is answered by it with 502.
        assertEquals("502 ", get(proxy, "http://elsewhere.test/"));

        // With its remote endpoint unreachable, the local proxy refuses the request.
        final InetSocketAddress unconnected = launch("127.0.0.1:" + freePort());
        assertEquals("501 ", get(unconnected, "http://pages.test/a.html"));
    }

    /** Starts a local proxy the way its command line does, with SPDY over plain TCP. */
    private static InetSocketAddress launch(String endpoint) throws Exception {
        final int port = freePort();
        Launcher.main(endpoint, "--disable-spdy-ssl", "--local-proxy-host", "127.0.0.1",
                "--local-proxy-port", String.valueOf(port));
        return new InetSocketAddress("127.0.0.1", port);
    }

    private static int freePort() throws IOException {
        final ServerSocket socket = new ServerSocket(0);
        socket.close();
        return socket.getLocalPort();
    }

    /** The status code and body of a GET through the proxy, as "200 body". */
    private static String get(InetSocketAddress proxy, String url) throws IOException {
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, proxy));
        final int status = connection.getResponseCode();
        final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            for (int read = in.read(); read != -1; read = in.read()) {
                body.write(read);
            }
            in.close();
        }
        connection.disconnect();
        return status + " " + new String(body.toByteArray(), StandardCharsets.UTF_8);
    }
}
