package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.UrlPredicate;
import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.concurrency.ScheduledTimer;
import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.proxy.ProxyClientActivityService;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.proxy.endpoint.EndpointService;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.coral.metrics.NullMetricsFactory;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.AbstractVerifier;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.oio.LoopbackOioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A HTTP proxy server that listens locally and dispatches requests to deployed
 * endpoints via SPDY.
 */
public class Cloud9LocalProxyServer {

  /**
   * Default interface to listen on (localhost).
   */
  private static final String DEFAULT_HOST = "localhost";

  /**
   * Default port to listen on (8080).
   */
  private static final int DEFAULT_PORT = 8080;

  /**
   * TCP receive buffer size (~1MB).
   */
  private static final int TCP_RECEIVE_BUFFER_SIZE = 1024 * 1024;

  /**
   * TCP send buffer size (~1MB)
   */
  private static final int TCP_SEND_BUFFER_SIZE = 1024 * 1024;

  /**
   * Maximum time we'll wait for the channels to close on shutdown.
   */
  private static final long SHUTDOWN_MILLIS = 3 * 1000;

  /**
   * A hostname verifier that applies browser-compatible host name matching.
   */
  public static final HostnameVerifier NULL_HOSTNAME_VERIFIER =
      new HostnameVerifier() {
        // Delegates to the browser-compatible verifier. That field is read when verify runs, after
        // class initialisation, so declaring it further down is fine.
        @Override
        public boolean verify(String hostname, SSLSession session) {
          return BROWSER_COMPAT_HOSTNAME_VERIFIER.verify(hostname, session);
        }
      };

  public static final HostnameVerifier BROWSER_COMPAT_HOSTNAME_VERIFIER =
      new AbstractVerifier() {
        @Override
        public void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {
          // The guard skips building the debug string when debug logging is off.
          if (log.isDebugEnabled()) {
            log.debug("Verifying SSL: host=" + host + ", cns="
                + Arrays.toString(cns) + ", subjectAlts="
                + Arrays.toString(subjectAlts));
          }
          // Passing false for strictWithSubDomains lets a wildcard name match hosts with extra
          // subdomain levels.
          verify(host, cns, subjectAlts, false);
        }
      };

  private static final Logger log = LoggerFactory
      .getLogger(Cloud9LocalProxyServer.class);

  /**
   * shutdownNow closes every channel in this group. The listening channel is added after bind, and
   * the group is also handed to the pipeline factory.
   */
  private final ChannelGroup channels =
      new DefaultChannelGroup("Cloud9LocalProxy");

  private final EndpointService endpointService;
  private final javax.net.ssl.SSLContext sslContext;
  private final javax.net.ssl.HostnameVerifier hostnameVerifier;
  private final ProxyClientActivityService clientActivityService;
  private UrlPredicate spdyBlacklist;
  private final boolean disableSpdy;
  private final boolean disableLoopback;
  private final MetricsFactory metricsFactory;

  /** The address the local-proxy binds to if start is called. */
  private InetSocketAddress serverAddress;

  /**
   * The actual address the local-proxy's listener is bound to if it's running,
   * otherwise null. Accesses should be serialized through
   * Cloud9LocalProxyServer's monitor.
   */
  private InetSocketAddress address;

  /** ExecutorService used by bootstrap, if bootstrap is running. */
  private ExecutorService bootstrapBossExecutor;

  /** ExecutorService used by bootstrap, if bootstrap is running. */
  private ExecutorService bootstrapWorkerExecutor;

  /**
   * The bootstrap, if the local-proxy is running. Accesses should be serialized
   * through Cloud9LocalProxyServer's monitor.
   */
  private ServerBootstrap bootstrap;

  /**
   * The SPDY connection factory, if the local-proxy is running.
   */
  private volatile SpdyConnectionFactory spdyConnectionFactory;

  private Timer highFrequencyTimer;
  private Timer lowFrequencyTimer;
  private final ProxyStatusListener proxyStatusListener;
  private SpdyPostWriter spdyPostWriter;
  private final SpdyConnectionFactory.ConnectionCreationFilter connectionCreationFilter;

  /**
   * Build a proxy server.
   *
   * @param builder proxy configuration object
   */
  private Cloud9LocalProxyServer(Builder builder) {
    // Verify membership of required fields.
    requireNonNull(builder.endpointService, "endpointService");
    // The builder gives defaults to every field except endpointService, clientActivityService and
    // sslContext. The other checks only fail if a setter was given null.
    requireNonNull(builder.clientActivityService, "clientActivityService");
    requireNonNull(builder.spdyBlacklist, "spdyBlacklist");
    requireNonNull(builder.metricsFactory, "metricsFactory");
    requireNonNull(builder.proxyStatusListener, "proxyStatusListener");
    requireNonNull(builder.sslContext, "sslContext");
    requireNonNull(builder.hostnameVerifier, "hostnameVerifier");
    requireNonNull(builder.connectionCreationFilter, "connectionCreationFilter");

    this.endpointService = builder.endpointService;
    this.sslContext = builder.sslContext;
    this.hostnameVerifier = builder.hostnameVerifier;
    this.clientActivityService = builder.clientActivityService;
    this.spdyBlacklist = builder.spdyBlacklist;
    this.disableSpdy = builder.disableSpdy;
    this.disableLoopback = builder.disableLoopback;
    this.metricsFactory = builder.metricsFactory;
    // The host name is resolved here, once, when the proxy is built. A port outside 0 to 65535
    // makes this constructor throw IllegalArgumentException.
    this.serverAddress = new InetSocketAddress(builder.localProxyAddress,
        builder.localProxyPort);
    this.proxyStatusListener = builder.proxyStatusListener;
    this.spdyPostWriter = builder.spdyPostWriter;
    this.connectionCreationFilter = builder.connectionCreationFilter;
    
    
    if (log.isInfoEnabled()) {
      log.info("LocalProxy @ http://" + (serverAddress.isUnresolved()
          ? serverAddress.getHostName()
          : serverAddress.getAddress().getHostAddress())
          + ":" + serverAddress.getPort());
    }
  }

  /**
   * Checks that <code>object</code> is non-null. Throws
   * {@link IllegalArgumentException} if the argument is null.
   *
   * @param object object to check
   * @param objectName name used in the error message
   * @throws IllegalArgumentException if the argument is null
   */
  private static void requireNonNull(Object object, String objectName) {
    if (object == null) {
      // The message names the missing builder field, for example "Missing required configuration
      // sslContext".
      throw new IllegalArgumentException(
          "Missing required configuration " + objectName);
    }
  }

  /** Starts the proxy server on the configured address. */
  public synchronized void start() {
    // Uses the address fixed when the proxy was built.
    start(this.serverAddress);
  }

  /**
   * Starts the proxy server on the given address.
   */
  public synchronized void start(InetSocketAddress proxyServerAddress) {
    startProxyServer(proxyServerAddress);
  }

  /**
   * Every call creates new timers, a new scheduler pool and a new connection factory. The fields
   * are replaced without checking for a previous start.
   */
  private synchronized void startProxyServer(
      InetSocketAddress proxyServerAddress) {
    log.info("Starting local-proxy service.");

    // Create timer objects.
    highFrequencyTimer = new ScheduledTimer(
        ScheduledTimer.newScheduledThreadPool(1,
            new LoggingNamedThreadFactory("LocalProxy-HFT", log, true)));
    lowFrequencyTimer = new ScheduledTimer(
        ScheduledTimer.newScheduledThreadPool(1,
            new LoggingNamedThreadFactory("LocalProxy-LFT", log, true)));

    // Create SPDY connection factory.
    ScheduledExecutorService pool = Executors.newSingleThreadScheduledExecutor(
        new LoggingNamedThreadFactory("SpdyConnectionFactory-scheduler",
            LoggerFactory.getLogger(SpdyConnectionFactory.class)));
    
    // The factory is created even when loopback is disabled, so isSpdyHealthy and disconnect work
    // without a listener.
    this.spdyConnectionFactory = new SpdyConnectionFactory(endpointService,
        sslContext, hostnameVerifier, clientActivityService, spdyBlacklist,
        metricsFactory, proxyStatusListener, lowFrequencyTimer, pool, connectionCreationFilter);
    // The post writer is optional. When present it is pointed at the new factory on every start.
    if (spdyPostWriter != null) {
      spdyPostWriter.setSpdyConnectionFactory(spdyConnectionFactory);
    }

    // With loopback disabled, address stays null, so getAddress returns null even while the
    // service runs.
    if (disableLoopback) {
      log.info("Not starting the loopback listener");
    } else {
      log.info("Starting HTTP proxy server");

      this.bootstrapBossExecutor = Executors
          .newCachedThreadPool(new LoggingNamedThreadFactory(
              "LocalProxy-Boss", log));
      this.bootstrapWorkerExecutor = Executors
          .newCachedThreadPool(new LoggingNamedThreadFactory(
              "LocalProxy-Worker", log));
      // The blocking socket factory takes threads from the cached pools as needed.
      this.bootstrap = new ServerBootstrap(
          new LoopbackOioServerSocketChannelFactory(bootstrapBossExecutor,
              bootstrapWorkerExecutor));

      // Configure server socket.
      bootstrap.setOption("receiveBufferSize", TCP_RECEIVE_BUFFER_SIZE);
      bootstrap.setOption("child.sendBufferSize", TCP_SEND_BUFFER_SIZE);
      bootstrap.setOption("child.keepAlive", true);
      // Turns off Nagle's algorithm so small proxied writes go out without delay.
      bootstrap.setOption("child.tcpNoDelay", true);

      // Set pipeline factory.
      bootstrap.setPipelineFactory(new ProxyHttpPipelineFactory(channels,
          spdyConnectionFactory, metricsFactory, disableSpdy));

      // Accept connections on the given address.
      Channel channel = bootstrap.bind(proxyServerAddress);
      channels.add(channel);

      this.address = (InetSocketAddress) channel.getLocalAddress();
      log.info("HTTP proxy server started successfully");
    }

    log.info("Local-proxy service started successfully.");
  }

  /**
   * Shuts down the local proxy now.
   */
  public synchronized void shutdownNow() {
    // Close all channels (waiting a bounded time), release the SPDY connection
    // factory, shut down the bootstrap executors and stop both timers.
    log.info("Shutting down HTTP proxy server forcibly");
    // Waits at most SHUTDOWN_MILLIS (3000 ms), then carries on with the remaining steps whether or
    // not every channel has closed. This is also safe before start, because an empty group closes
    // at once.
    channels.close().awaitUninterruptibly(SHUTDOWN_MILLIS);

    // Clearing the volatile field makes isSpdyHealthy return false and disconnect do nothing
    // afterwards, without either taking the lock.
    if (this.spdyConnectionFactory != null) {
      spdyConnectionFactory.releaseExternalResources();
      spdyConnectionFactory = null;
    }

    this.bootstrap = null;

    if (this.bootstrapBossExecutor != null) {
      // shutdownNow interrupts the threads that are still serving connections.
      this.bootstrapBossExecutor.shutdownNow();
      this.bootstrapBossExecutor = null;
    }
    if (this.bootstrapWorkerExecutor != null) {
      this.bootstrapWorkerExecutor.shutdownNow();
      this.bootstrapWorkerExecutor = null;
    }

    if (this.highFrequencyTimer != null) {
      this.highFrequencyTimer.stop();
      this.highFrequencyTimer = null;
    }
    if (this.lowFrequencyTimer != null) {
      this.lowFrequencyTimer.stop();
      this.lowFrequencyTimer = null;
    }

    // getAddress returns null after shutdown, as it does before start.
    this.address = null;

    log.info("Done shutting down proxy");
  }

  /**
   * Gets the address the local-proxy is currently running on.
   *
   * @return the address the local-proxy is currently running on, or
   * <code>null</code> if it's not running
   */
  public synchronized InetSocketAddress getAddress() {
    return this.address;
  }

  /**
   * Indicates whether the SPDY connection is healthy.
   *
   * @return <code>true</code> if the SPDY connection is healthy,
   * <code>false</code> if unhealthy or non-existent
   */
  public boolean isSpdyHealthy() {
    // This is false before start, after shutdownNow, and whenever the connection reports itself
    // unhealthy.
    SpdyConnectionFactory factory = spdyConnectionFactory;
    return factory != null
        && factory.getSpdyConnection().isHealthy();
  }

  /**
   * Disconnects the current SPDY connection, if any.
   */
  public void disconnect() {
    // This does nothing when the proxy is not running.
    SpdyConnectionFactory factory = spdyConnectionFactory;
    if (factory != null) {
      factory.disconnectSpdyConnection();
    }
  }

  /**
   * Mutable builder for {@link Cloud9LocalProxyServer} objects.
   */
  public static class Builder {

    private EndpointService endpointService;
    private SSLContext sslContext;
    private HostnameVerifier hostnameVerifier;
    private ProxyClientActivityService clientActivityService;
    private MetricsFactory metricsFactory;
    private UrlPredicate spdyBlacklist;
    private boolean disableSpdy;
    private boolean disableLoopback;
    private String localProxyAddress;
    private int localProxyPort;
    private ProxyStatusListener proxyStatusListener;
    private SpdyPostWriter spdyPostWriter;
    private SpdyConnectionFactory.ConnectionCreationFilter connectionCreationFilter;

    /**
     * Builds a mutable proxy server builder. Defaults are set for optional
     * values.
     */
    public Builder() {
      // The required fields stay null here, so build fails until they are set.
      hostnameVerifier = BROWSER_COMPAT_HOSTNAME_VERIFIER;
      metricsFactory = new NullMetricsFactory();
      spdyBlacklist = UrlPredicate.FALSE;
      disableSpdy = false;
      disableLoopback = false;
      localProxyAddress = DEFAULT_HOST;
      localProxyPort = DEFAULT_PORT;
      proxyStatusListener = ProxyStatusListener.NULL;
      // A null post writer means no writer is given the connection factory on start.
      spdyPostWriter = null;
      connectionCreationFilter = SpdyConnectionFactory.ConnectionCreationFilter.NO_OP_CONNECTION_CREATION_FILTER;
    }
    
    /**
     * Sets the end-point service.
     *
     * @param endpointService end-point service
     * @return this object for chaining
     */
    public Builder setEndpointService(EndpointService endpointService) {
      this.endpointService = endpointService;
      return this;
    }

    /**
     * Sets the SSL context.
     *
     * @param sslContext SSL context
     * @return this object for chaining
     */
    public Builder setSslContext(SSLContext sslContext) {
      this.sslContext = sslContext;
      return this;
    }

    /**
     * Sets the hostname verifier. If not provided, a default verifier with
     * relaxed hostname requirements is used.
     *
     * @param hostnameVerifier hostname verifier
     * @return this object for chaining
     */
    public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
      // Passing null replaces the default and makes build fail.
      this.hostnameVerifier = hostnameVerifier;
      return this;
    }

    /**
     * Sets the client activity service.
     *
     * @param clientActivityService client activity service
     * @return this object for chaining
     */
    public Builder
        setClientActivityService(ProxyClientActivityService clientActivityService) {
      this.clientActivityService = clientActivityService;
      return this;
    }

    /**
     * Sets the SPDY blacklist predicate. URLs for which this predicate
     * evaluates <code>true</code> will not be sent over SPDY. By default, the
     * "false" predicate is used, which evaluates <code>false</code> for all
     * URLs.
     *
     * @param spdyBlacklist SPDY blacklist predicate
     * @return this object for chaining
     */
    public Builder setSpdyBlacklist(UrlPredicate spdyBlacklist) {
      this.spdyBlacklist = spdyBlacklist;
      return this;
    }

    /**
     * Sets the metrics factory. If not set, {@link NullMetricsFactory} instance
     * will be used.
     *
     * @param metricsFactory metrics factory
     * @return this object for chaining
     */
    public Builder setMetricsFactory(MetricsFactory metricsFactory) {
      this.metricsFactory = metricsFactory;
      return this;
    }

    /**
     * Sets a flag that disables SPDY.
     *
     * @param disableSpdy set to true to disable SPDY
     * @return this object for chaining
     */
    public Builder setDisableSpdy(boolean disableSpdy) {
      this.disableSpdy = disableSpdy;
      return this;
    }

    /**
     * Sets a flag indicating that the embedded proxy server should not start
     * its listener (preventing local connections using a raw port).
     *
     * @param disableLoopback set to true to disabled loopback
     * @return this object for chaining
     */
    public Builder setDisableLoopback(boolean disableLoopback) {
      this.disableLoopback = disableLoopback;
      return this;
    }

    /**
     * Sets the local-proxy's local host. If not provided, a default is chosen.
     *
     * @param localProxyHost the local-proxy's local host
     * @return this object for chaining
     */
    public Builder setLocalProxyHost(String localProxyHost) {
      // The name is not resolved until build.
      this.localProxyAddress = localProxyHost;
      return this;
    }

    /**
     * Sets the local-proxy's local port. If not provided, a default is chosen.
     *
     *
     * @param localProxyPort the local-proxy's local port
     * @return this object for chaining
     */
    public Builder setLocalProxyPort(int localProxyPort) {
      // The range is only checked at build time, by InetSocketAddress.
      this.localProxyPort = localProxyPort;
      return this;
    }

    /**
     * Sets the local-proxy status listener. If not set, a no-op listener is
     * used.
     *
     * @param proxyStatusListener status listener
     * @return this object for chaining
     */
    public Builder setProxyStatusListener(ProxyStatusListener proxyStatusListener) {
      this.proxyStatusListener = proxyStatusListener;
      return this;
    }

    public Builder setSpdyPostWriter(SpdyPostWriter spdyPostWriter) {
      this.spdyPostWriter = spdyPostWriter;
      return this;
    }
    
    public Builder setConnectionCreationFilter(SpdyConnectionFactory.ConnectionCreationFilter connectionCreationFilter) {
      this.connectionCreationFilter = connectionCreationFilter;
      return this;
    }
    
    /**
     * Builds a proxy server based on this configuration.
     *
     * @return newly constructed proxy server
     */
    public Cloud9LocalProxyServer build() {
      // Each call reads the builder's current values, so one builder can produce several servers.
      return new Cloud9LocalProxyServer(this);
    }
  }

}
