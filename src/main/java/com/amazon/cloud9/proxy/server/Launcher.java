/*
 * Starts the local proxy from the command line. main reads arguments into flags, an endpoint,
 * local bind overrides and a query log path. It then picks a static endpoint service and builds a
 * TLS client context from a bundled truststore. It chooses a real or null metrics factory and
 * builds and starts the server. Only after start does it call onBind on each callback registered
 * with the activity service, and last it refreshes the endpoints.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.proxy.InetSocketAddresses;
import com.amazon.cloud9.proxy.ProxyClientActivityService;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.proxy.endpoint.EndpointService;
import com.amazon.cloud9.proxy.endpoint.EndpointServices;
import com.amazon.cloud9.proxy.endpoint.StaticEndpointService;
import com.amazon.cloud9.security.KeySource;
import com.amazon.cloud9.security.SSLContextFactory;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.amazon.coral.metrics.helper.QuerylogHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.jboss.netty.logging.InternalLoggerFactory;
import org.jboss.netty.logging.Slf4JLoggerFactory;
import org.jboss.netty.util.ThreadNameDeterminer;
import org.jboss.netty.util.ThreadRenamingRunnable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Launcher {

    private static final String DEFAULT_HOST = "localhost";
    private static final Logger log = LoggerFactory.getLogger(Launcher.class);

    // Default address of a SPDY server that is running on the same host as
    // browser. If no endpoint address is specified either at command line or
    // via system property, this address will be used.
    private static final InetSocketAddress DEFAULT_SPDY_SERVER_ADDRESS =
            new InetSocketAddress(DEFAULT_HOST, 8443);

    public static void main(String... args) throws GeneralSecurityException, IOException {
        InternalLoggerFactory.setDefaultFactory(new Slf4JLoggerFactory());

        // Prints actual thread name rather than the one assigned by Netty
        ThreadRenamingRunnable.setThreadNameDeterminer(ThreadNameDeterminer.CURRENT);

        boolean disableSpdy = false;
        boolean disableSpdySsl = false;

        // Setup endpoint info
        InetSocketAddress specifiedEndpoint = null;
        String localProxyHost = null;
        // -1 means no port was given, so the builder's own default is kept (see the check further
        // down).
        int localProxyPort = -1;
        for (int i = 0; i < args.length; i++) {
            final String arg = args[i];
            // Any argument containing a colon is taken as the endpoint, e.g. "host:9000"; if
            // several are given, the last one wins.
            if (arg.contains(":")) {
                specifiedEndpoint = InetSocketAddresses.parse(arg);
            } else if (arg.equals("--local-proxy-host")) {
                // Flags that take a value advance i past it, so the value is not read again as a
                // flag.
                localProxyHost = args[++i];
            } else if (arg.equals("--local-proxy-port")) {
                localProxyPort = Integer.valueOf(args[++i]);
            } else if (arg.equals("--disable-spdy")) {
                disableSpdy = true;
            } else if (arg.equals("--disable-http")) {
                log.warn("The disable-http property is deprecated. Treating as a no-op.");
            } else if (arg.equals("--disable-https")) {
                log.warn("The disable-https property is deprecated. Treating as a no-op.");
            } else if (arg.equals("--disable-spdy-ssl")) {
                disableSpdySsl = true;
            } else if (arg.equals("--query-log-path")) {
                queryLogPath = args[++i];
            } else {
                // Any unrecognised argument prints usage and ends the process with status 1.
                System.err.println("Usage: <remote hostname>:<remote port> "
                        + "[--disable-spdy] [--disable-http] [--disable-spdy-ssl] "
                        + "[--local-proxy-host <host>] [--local-proxy-port <port>] "
                        + "[--query-log-path <path>]");
                System.exit(1);
            }
        }

        // If an endpoint was specified on the command-line, use a fixed
        // service. Otherwise, check for a system property which will identify a
        // fixed service, and use a default service if the system property is
        // not defined.

        final EndpointService endpointService;
        if (specifiedEndpoint != null) {
            // --disable-spdy-ssl only affects this command-line branch; the other two branches
            // ignore it.
            endpointService =
                    new StaticEndpointService("DUMMY_AUTH_TOKEN", specifiedEndpoint, !disableSpdySsl);
        } else {
            final InetSocketAddress endpointAddress = EndpointServices.getEndpointFromSystemProperty();
            if (log.isDebugEnabled()) {
                log.debug("Using static proxy endpoint configured via cloud9_endpoint: " + endpointAddress);
            }
            // With no endpoint from the command line or the system property, this falls back to
            // DEFAULT_SPDY_SERVER_ADDRESS with a secure connection.
            if (endpointAddress == null) {
                endpointService =
                        new StaticEndpointService("DUMMY_AUTH_TOKEN", DEFAULT_SPDY_SERVER_ADDRESS, true);
            } else {
                final boolean useSecureConnection =
                        EndpointServices.isSecureConnectionFromSystemProperty(true);
                endpointService =
                        new StaticEndpointService("DUMMY_AUTH_TOKEN", endpointAddress, useSecureConnection);
            }
        }

        KeySource trustSource = createTrustSource();

        final SSLContext context = SSLContextFactory.createClientContext(trustSource);

        final MyProxyClientActivityService clientActivity = new MyProxyClientActivityService();
        MetricsFactory metricsFactory;

        // Without --query-log-path, metrics go to a NullMetricsFactory and are discarded.
        if (queryLogPath == null) {
            log.warn("No --query-log-path defined.  No query log will be emitted");
            metricsFactory = new NullMetricsFactory();
        } else {
            // The anonymous subclass sets the file name and offload in its instance initializer,
            // at construction time.
            metricsFactory = new QuerylogHelper() {
                {
                    setFilename(queryLogPath);
                    setOffloadEnabled(true);
                }
            };
        }

        // Status updates are received and ignored.
        final ProxyStatusListener listener = new ProxyStatusListener() {
            @Override
            public void updateStatus(Status status) {
            }
        };
        final Cloud9LocalProxyServer.Builder builder = new Cloud9LocalProxyServer.Builder()
                .setEndpointService(endpointService).setSslContext(context)
                .setClientActivityService(clientActivity).setMetricsFactory(metricsFactory)
                .setDisableSpdy(disableSpdy).setProxyStatusListener(listener);
        // The host and port are set only when given, so the builder's defaults apply otherwise.
        if (localProxyHost != null) {
            builder.setLocalProxyHost(localProxyHost);
        }
        if (localProxyPort != -1) {
            builder.setLocalProxyPort(localProxyPort);
        }

        final Cloud9LocalProxyServer server = builder.build();
        server.start();

        // Runs after start returns, so each callback registered by then sees onBind once the
        // server is started.
        for (final ProxyClientActivityService.ProxyClientActivityCallback callback: clientActivity.callbacks) {
            callback.onBind();
        }

        endpointService.freshenEndpoints();
    }

    /*
     * Trust source backed by the bundled endpoint client truststore.
     */
    private static KeySource createTrustSource() throws IOException {
        // getSystemResource returns null if the truststore is not on the system class path.
        final URL resource = ClassLoader.getSystemResource("endpoint-client-truststore.jks");
        String algorithm = TrustManagerFactory.getDefaultAlgorithm();

        return new KeySource(resource, algorithm, null);
    }

    /**
     * Keeps registered callbacks in registration order so main can call them after the server
     * starts.
     */
    static class MyProxyClientActivityService implements ProxyClientActivityService {
        final List<ProxyClientActivityCallback> callbacks = new LinkedList<ProxyClientActivityCallback>();

        @Override
        public void registerCallback(final ProxyClientActivityCallback callback) {
            callbacks.add(callback);
        }
    }

    /**
     * Static because main writes it while parsing arguments and the anonymous QuerylogHelper
     * initializer reads it.
     */
    private static String queryLogPath = null;
}
