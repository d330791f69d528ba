/*
 * Stand-in for the remote end of the browser's acceleration proxy, which can't be had: a SPDY/3
 * server on loopback, built from the project's own com.amazon.spdy classes over netty, that takes
 * a client's authentication stream when it carries the token the endpoint is given, answers PINGs,
 * and answers each request stream by fetching its URL over HTTP, with the request's headers and body,
 * from the web server that its host
 * name is mapped to here (a server on loopback); a host it has no mapping for gets 502.
 */
package com.amazon.cloud9.cloudservice;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.session.Role;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.transport.netty.NettySpdyFrameDecoder;
import com.amazon.spdy.transport.netty.NettySpdyFrameEncoder;
import com.amazon.spdy.transport.netty.PingServerHandler;
import com.amazon.spdy.transport.netty.SpdySessionHandler;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class RemoteProxyEndpoint implements Closeable {

    private static final SpdyVersion VERSION = SpdyVersion.THREE;
    private static final String AUTH_TOKEN_HEADER = ":x-amazon-auth";

    private final String authToken;
    private final Map<String, InetSocketAddress> hosts = new ConcurrentHashMap<String, InetSocketAddress>();
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    private final ServerBootstrap bootstrap;
    private final Channel server;

    public RemoteProxyEndpoint(String authToken) {
        this.authToken = authToken;
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            @Override
            public ChannelPipeline getPipeline() {
                final SessionContext session = new SessionContext(Role.SERVER, VERSION);
                final ChannelPipeline pipeline = Channels.pipeline();
                pipeline.addLast("encoder", new NettySpdyFrameEncoder(session));
                pipeline.addLast("decoder", new NettySpdyFrameDecoder(session));
                pipeline.addLast("streams", new SpdySessionHandler(session, new ChannelPipelineFactory() {
                    @Override
                    public ChannelPipeline getPipeline() {
                        return Channels.pipeline(new StreamHandler());
                    }
                }));
                pipeline.addLast("ping", new PingServerHandler());
                return pipeline;
            }
        });
        server = bootstrap.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    public InetSocketAddress getAddress() {
        return (InetSocketAddress) server.getLocalAddress();
    }

    /** Requests for the host name go to the web server at the address. */
    public void mapHost(String host, InetSocketAddress webServer) {
        hosts.put(host, webServer);
    }

    /** "METHOD http://host/path" of each request stream, in the order they came. */
    public List<String> getRequests() {
        return requests;
    }

    @Override
    public void close() {
        server.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
    }

    /** One stream: its SYN_STREAM, any DATA frames, then the answer once the client is done. */
    private final class StreamHandler extends SimpleChannelUpstreamHandler {
        private NameValueHeaderBlock headers;
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            final Object frame = e.getMessage();
            boolean finished = false;
            if (frame instanceof SynStreamFrame) {
                headers = ((SynStreamFrame) frame).getNameValueBlock();
                finished = ((SynStreamFrame) frame).isFlagSet(SynStreamFrame.SynStreamFlag.FIN);
            } else if (frame instanceof DataFrame) {
                body.write(((DataFrame) frame).getData());
                finished = ((DataFrame) frame).isFlagSet(DataFrame.DataFrameFlag.FIN);
            }
            if (finished) {
                // The session handler hands the stream's frames up with the session's events;
                // the stream's own channel is the context's.
                answer(ctx.getChannel());
            }
        }

        private void answer(Channel stream) {
            final List<String> token = headers.getValues(AUTH_TOKEN_HEADER);
            if (token != null && !token.isEmpty()) {
                if (authToken.equals(token.get(0))) {
                    final SynReplyFrame reply = reply(200, "OK");
                    reply.setFlag(SynReplyFrame.SynReplyFlag.FIN);
                    stream.write(reply);
                } else {
                    final RstStreamFrame refusal = new RstStreamFrame();
                    refusal.setStatusCode(StreamStatusCode.REFUSED_STREAM);
                    stream.write(refusal);
                }
                return;
            }
            final String method = first(SpdyConstants.getHttpMethodHeader(VERSION));
            final String host = first(SpdyConstants.getHttpHostHeader(VERSION));
            final String path = first(":path");
            requests.add(method + " " + first(SpdyConstants.getHttpSchemeHeader(VERSION)) + "://" + host + path);
            final InetSocketAddress webServer = host == null ? null : hosts.get(host);
            if ("/silk/ping".equals(path)) {
                final SynReplyFrame reply = reply(200, "OK");
                reply.setFlag(SynReplyFrame.SynReplyFlag.FIN);
                stream.write(reply);
                return;
            }
            if (webServer == null) {
                final SynReplyFrame reply = reply(502, "Bad Gateway");
                reply.setFlag(SynReplyFrame.SynReplyFlag.FIN);
                stream.write(reply);
                return;
            }
            try {
                fetch(stream, webServer, method, path);
            } catch (IOException e) {
                final SynReplyFrame reply = reply(504, "Gateway Timeout");
                reply.setFlag(SynReplyFrame.SynReplyFlag.FIN);
                stream.write(reply);
            }
        }

        private void fetch(Channel stream, InetSocketAddress webServer, String method, String path) throws IOException {
            final HttpURLConnection connection = (HttpURLConnection) new URL("http",
                    webServer.getAddress().getHostAddress(), webServer.getPort(), path).openConnection();
            connection.setRequestMethod(method);
            // The request's own headers go on with it; the stream's (":name") are SPDY's.
            for (String name : headers.getNames()) {
                if (!name.startsWith(":") && !"host".equals(name)) {
                    connection.setRequestProperty(name, headers.getValues(name).get(0));
                }
            }
            if (body.size() > 0) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body.toByteArray());
            }
            final int status = connection.getResponseCode();
            final InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final ByteArrayOutputStream content = new ByteArrayOutputStream();
            if (in != null) {
                final byte[] buffer = new byte[8192];
                for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                    content.write(buffer, 0, read);
                }
                in.close();
            }
            final SynReplyFrame reply = reply(status, connection.getResponseMessage());
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                final String name = header.getKey();
                if (name != null && !"transfer-encoding".equalsIgnoreCase(name) && !"connection".equalsIgnoreCase(name)) {
                    for (String value : header.getValue()) {
                        reply.getNameValueBlock().setValue(name.toLowerCase(), value, true);
                    }
                }
            }
            stream.write(reply);
            final DataFrame data = new DataFrame();
            data.setData(content.toByteArray());
            data.setFlag(DataFrame.DataFrameFlag.FIN);
            stream.write(data);
        }

        private SynReplyFrame reply(int status, String reason) {
            final SynReplyFrame reply = new SynReplyFrame();
            reply.getNameValueBlock().setValue(SpdyConstants.getHttpStatusHeader(VERSION), status + " " + reason, false);
            reply.getNameValueBlock().setValue(SpdyConstants.getHttpVersionHeader(VERSION), "HTTP/1.1", false);
            return reply;
        }

        private String first(String name) {
            final List<String> values = headers.getValues(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }
}
