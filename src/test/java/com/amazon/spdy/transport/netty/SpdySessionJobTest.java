/*
 * Stands up a server and a client on loopback with netty's blocking-socket channel factories and
 * runs SPDY/3 between them. For each connection, the server's pipeline factory builds one session
 * context shared by its encoder, decoder and session handler, plus a supplier of per-stream
 * pipelines that answer requests. The client builds one session context, shares it the same way
 * and puts a recorder at the end of its pipeline. Tests open stream channels through the client
 * session handler, send HTTP requests through a codec, and read what arrives from blocking queues
 * with a 20-second limit. connect runs before each test and close after it.
 */
package com.amazon.spdy.transport.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.coral.metrics.NullMetricsFactory;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.session.Role;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.metrics.SessionChannelContext;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.oio.C9OioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.LoopbackOioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A SPDY/3 client and server over netty's blocking sockets on the loopback interface, built the
 * way the local proxy builds its SPDY connection.
 */
// The code logs through the browser's SLF4J binding, which writes to the Android log.
@RunWith(RobolectricTestRunner.class)
public class SpdySessionJobTest {

    private ServerBootstrap server;
    private ClientBootstrap client;
    private Channel serverChannel;
    private Channel clientChannel;
    /**
     * Kept so that tests can open stream channels on the live client session.
     */
    private SpdySessionHandler clientSession;
    /**
     * Kept so that a test can send a PING and hear its reply.
     */
    private PingClientHandler pinger;
    /** Frames that reach the end of the client's session pipeline (PING replies excluded). */
    private final BlockingQueue<Object> clientSessionFrames = new LinkedBlockingQueue<>();

    @Before
    public void connect() {
        // Two cached thread pools go to the server factory. close releases them through
        // releaseExternalResources.
        server = new ServerBootstrap(new LoopbackOioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        // The factory runs once per accepted connection, so each connection gets its own
        // SessionContext and handlers.
        server.setPipelineFactory(() -> {
            SessionContext session = new SessionContext(Role.SERVER);
            ChannelPipeline pipeline = new ContextAwareChannelPipeline(
                    new SessionChannelContext(new NullMetricsFactory().newMetrics()));
            pipeline.addLast("encoder", new NettySpdyFrameEncoder(session));
            pipeline.addLast("decoder", new NettySpdyFrameDecoder(session));
            pipeline.addLast("goAwayOnException", new GoAwayOnExceptionHandler());
            // The supplier builds a fresh pipeline for each stream, with
            // RstStreamOnExceptionHandler ahead of ReplyingServerStream. The test's /fail case
            // then expects an RST_STREAM.
            pipeline.addLast("session", new SpdySessionHandler(session, () -> new ContextAwareChannelPipeline(
                    new RequestContext(new NullMetricsFactory().newMetrics()),
                    new RstStreamOnExceptionHandler(), new ReplyingServerStream())));
            pipeline.addLast("ping", new PingServerHandler());
            return pipeline;
        });
        // Port 0 lets the system pick a free port. getLocalAddress reads it back below for the
        // client.
        serverChannel = server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));

        // The client is fixed to SPDY/3, the same version the test's stream codecs use.
        SessionContext session = new SessionContext(Role.CLIENT, SpdyVersion.THREE);
        clientSession = new SpdySessionHandler(session, Channels::pipeline);
        pinger = new PingClientHandler(session);
        client = new ClientBootstrap(new C9OioClientSocketChannelFactory());
        // The encoder, decoder, clientSession and pinger share one session context. Recorder is
        // last, so it sees only what the handlers before it pass on, which per the field comment
        // excludes PING replies.
        client.setPipelineFactory(() -> Channels.pipeline(new NettySpdyFrameEncoder(session),
                new NettySpdyFrameDecoder(session), clientSession, pinger, new Recorder(clientSessionFrames)));
        // Blocks until the connect attempt finishes. The assertion fails the setup if no
        // connection was made.
        clientChannel = client.connect(serverChannel.getLocalAddress()).awaitUninterruptibly().getChannel();
        assertTrue(clientChannel.isConnected());
    }

    @After
    public void close() {
        // The client channel is closed first, then the server's bound channel, and only then are
        // the factories' resources released.
        clientChannel.close().awaitUninterruptibly();
        serverChannel.close().awaitUninterruptibly();
        client.releaseExternalResources();
        server.releaseExternalResources();
    }

    @Test
    public void streamIsAnsweredPingIsEchoedAndAStreamErrorEndsInRstStream() throws Exception {
        BlockingQueue<Object> stream = new LinkedBlockingQueue<>();
        // Recorder sits after the codec, so this queue gets decoded HTTP objects rather than
        // frames.
        Channel streamChannel = clientSession.newChannel(Channels.pipeline(
                new HttpToSpdyStreamCodec(SpdyVersion.THREE), new Recorder(stream)));
        streamChannel.write(new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "http://localhost/hello"));

        // Expected order is an HttpResponse carrying the echoed x-path, then a chunk with the DATA
        // payload, then a last chunk.
        HttpResponse response = (HttpResponse) next(stream);
        assertEquals(200, response.getStatus().getCode());
        assertEquals("/hello", response.getHeader("x-path"));
        assertEquals("hello from the server",
                ((HttpChunk) next(stream)).getContent().toString(StandardCharsets.UTF_8));
        assertTrue(((HttpChunk) next(stream)).isLast());

        BlockingQueue<Integer> pongs = new LinkedBlockingQueue<>();
        // A one-element array lets the anonymous listener store the id, because captured locals
        // must be effectively final.
        int[] sent = new int[1];
        pinger.sendPing(new PingClientHandler.Listener() {
            @Override
            public void onPong(int id) {
                pongs.add(id);
            }

            @Override
            public void setPingId(int pingId) {
                sent[0] = pingId;
            }
        });
        // Java evaluates arguments left to right, so sent[0] is read before the poll waits.
        // setPingId must therefore have been called by the time sendPing returns.
        assertEquals(Integer.valueOf(sent[0]), pongs.poll(20, TimeUnit.SECONDS));

        BlockingQueue<Object> failing = new LinkedBlockingQueue<>();
        Channel failingChannel = clientSession.newChannel(Channels.pipeline(
                new Recorder(failing), new HttpToSpdyStreamCodec(SpdyVersion.THREE)));
        failingChannel.write(new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "http://localhost/fail"));
        assertTrue(next(failing) instanceof SynReplyFrame);
        RstStreamFrame reset = (RstStreamFrame) next(failing);
        assertEquals(StreamStatusCode.INTERNAL_ERROR, reset.getStatusCode());
        // The first stream took id 1 and SPDY client stream ids rise by two, so the second stream
        // is 3.
        assertEquals(3, reset.getStreamId());
    }

    @Test
    public void corruptFrameFromThePeerEndsTheSessionWithGoAway() throws Exception {
        // A control frame of SPDY version 9 fails the server's decoder.
        clientChannel.write(ChannelBuffers.wrappedBuffer(new byte[] {(byte) 0x80, 9, 0, 6, 0, 0, 0, 4, 0, 0, 0, 1}));
        // Recorder is last in the client pipeline, so the GOAWAY the server sends after its
        // decoder fails lands in this queue.
        GoAwayFrame goAway = (GoAwayFrame) next(clientSessionFrames);
        assertEquals(SessionStatusCode.INTERNAL_ERROR, goAway.getStatusCode());
    }

    private static Object next(BlockingQueue<Object> queue) throws InterruptedException {
        // Waits up to 20 seconds. A null result means the wait ran out with nothing, and the
        // assertion fails with that message.
        Object message = queue.poll(20, TimeUnit.SECONDS);
        assertTrue("nothing arrived", message != null);
        return message;
    }

    /** Puts each message it receives in a queue. */
    private static final class Recorder extends SimpleChannelUpstreamHandler {
        private final BlockingQueue<Object> messages;

        Recorder(BlockingQueue<Object> messages) {
            this.messages = messages;
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            messages.add(e.getMessage());
            // Passes the event on so that any handler after the recorder still receives it.
            ctx.sendUpstream(e);
        }
    }

    /**
     * Answers a stream with a SYN_REPLY that echoes its path and one DATA frame. On /fail it
     * replies twice, which the stream's state rejects.
     */
    private static final class ReplyingServerStream extends SimpleChannelUpstreamHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
            // Only SYN_STREAM gets a reply. Any other frame on the stream is dropped here without
            // going further upstream.
            if (!(e.getMessage() instanceof SynStreamFrame)) {
                return;
            }
            // Takes the first :path value, which assumes the request carries at least one.
            String path = ((SynStreamFrame) e.getMessage()).getNameValueBlock().getValues(":path").get(0);
            ctx.getChannel().write(reply(path));
            // The second SYN_REPLY is the stream error that the test expects to end in an
            // RST_STREAM on stream 3.
            if (path.equals("/fail")) {
                ctx.getChannel().write(reply(path));
                return;
            }
            DataFrame data = new DataFrame();
            data.setData("hello from the server".getBytes(StandardCharsets.UTF_8));
            // FIN ends the server's side of the stream, which the client sees as the last chunk.
            data.setFlag(DataFrame.DataFrameFlag.FIN);
            ctx.getChannel().write(data);
        }

        private static SynReplyFrame reply(String path) {
            SynReplyFrame reply = new SynReplyFrame();
            // The status and version header names are taken from SpdyConstants for SPDY/3.
            reply.getNameValueBlock().setValue(SpdyConstants.getHttpStatusHeader(SpdyVersion.THREE), "200 OK", false);
            reply.getNameValueBlock().setValue(SpdyConstants.getHttpVersionHeader(SpdyVersion.THREE), "HTTP/1.1", false);
            reply.getNameValueBlock().setValue("x-path", path, false);
            return reply;
        }
    }
}
