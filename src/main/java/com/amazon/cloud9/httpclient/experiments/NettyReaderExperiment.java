/*
 * Times raw Netty fetches of a URL without the project's HTTP client. Each iteration builds a
 * fresh bootstrap and thread pools, connects, writes a hand-encoded GET, then waits for the
 * connection to close. The pipeline's only handler discards every upstream event, so response
 * bytes are read off the socket but never parsed. Each sample therefore runs from before the
 * connect until the channel closes. Results are reported as the same five percentiles as
 * FetchUrlExperiment, in milliseconds, using PercentilesBuilder.
 */
package com.amazon.cloud9.httpclient.experiments;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.Cloud9NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.embedder.EncoderEmbedder;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpRequestEncoder;
import org.jboss.netty.handler.codec.http.HttpVersion;

/**
 * Holds only static entry points. The private constructor keeps it from being instantiated.
 */
public final class NettyReaderExperiment {
    private NettyReaderExperiment() {
        // do nothing
    }

    public static void main(String[] args) throws MalformedURLException, InterruptedException {
        if (args.length != 2) {
            System.err.println("Arguments: <url> <times>");
            System.err.println("Fetch the given url the given number of times and output time " +
                    "taken for each fetch.");
            return;
        }

        String uri = args[0];

        int times = Integer.valueOf(args[1]);
        PercentilesBuilder<Long> samples = new PercentilesBuilder<Long>();
        // An unparseable URL throws MalformedURLException out of main before any request is made.
        URL url = new URL(uri);
        // Requests run strictly one after another, since request returns only once the channel has
        // closed.
        for(int i =0; i < times; i++) {
            long startTime = System.currentTimeMillis();
            request(url);
            long timeTaken = System.currentTimeMillis() - startTime;
            samples.add(timeTaken);
        }
        PercentilesBuilder.Percentiles<Long> percentiles = samples.toPercentiles();
        System.out.println("TP0.0 " + percentiles.getPercentile(0));
        System.out.println("TP50.0 " + percentiles.getPercentile(50));
        System.out.println("TP90.0 " + percentiles.getPercentile(90));
        System.out.println("TP99.0 " + percentiles.getPercentile(99));
        System.out.println("TP100.0 " + percentiles.getPercentile(100));
    }

    private static void request(final URL url) throws InterruptedException {
        // URL reports -1 when the port is not written, so the scheme's default is used instead,
        // e.g. 80 for http.
        int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
        InetSocketAddress address = new InetSocketAddress(url.getHost(), port);
        // Every call builds its own factory and pools. They are released through
        // bootstrap.releaseExternalResources at the end of the method.
        ClientSocketChannelFactory channelFactory =
                new Cloud9NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                        Executors.newFixedThreadPool(50));
        ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
        bootstrap.setOption("reuseAddress", true);
        // Asks for a 2 MiB socket receive buffer.
        bootstrap.setOption("receiveBufferSize", 2097152);
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() throws Exception {
                // Create a default pipeline implementation.
                return Channels.pipeline(new ChannelUpstreamHandler() {
                    // Swallows every upstream event, including received data and exceptions, so
                    // the response is drained but ignored.
                    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
                        // do nothing
                    }
                });
            }
        });

        // Runs HttpRequestEncoder outside any channel. Offering a request produces encoded buffers
        // that are then polled and written by hand.
        final EncoderEmbedder<HttpRequestEncoder> encoder =
                new EncoderEmbedder<HttpRequestEncoder>(new HttpRequestEncoder());

        ChannelFuture future = bootstrap.connect(address);
        future.addListener(new ChannelFutureListener() {
            // Runs once the connect attempt completes. The request is built and written from
            // inside this callback.
            public void operationComplete(ChannelFuture future) throws Exception {
                HttpRequest request =
                        new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, url.toString());
                request.setHeader("Host", url.getHost());
                request.setHeader("Connection", "close"); // so that the connection is closed
                encoder.offer(request);
                // Drains every buffer the encoder produced. Poll returns null once none remain.
                while (true) {
                    Object writeable = encoder.poll();
                    if (writeable == null) {
                        break;
                    }
                    future.getChannel().write(writeable);
                }
                return;
            }
        });

        // The close future is the only signal that the exchange is done. The Connection: close
        // header is what leads the server to end the connection and release this wait.
        future.getChannel().getCloseFuture().await();

        bootstrap.releaseExternalResources();
    }
}
