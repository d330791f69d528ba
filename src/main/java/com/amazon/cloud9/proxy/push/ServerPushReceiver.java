/*
 * Intercepts SPDY frames travelling upstream to detect and track server pushes. A unidirectional
 * SYN_STREAM is checked (associated stream ID, required headers, URL) and, if accepted, becomes a
 * DefaultPushFuture registered in the PushManager and held in the future field; a refused one gets
 * a RST_STREAM or GOAWAY written back. Later HEADERS and DATA frames, RST_STREAM frames and
 * channel-close events go to that held future while one exists. Frames handled here have their
 * event future completed and stop here; everything else, and every channel state event, continues
 * up the pipeline.
 */
package com.amazon.cloud9.proxy.push;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.proxy.resource.ResourceFuture;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.transport.netty.SpdySessionHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerPushReceiver implements ChannelUpstreamHandler {

    private static final Logger log = LoggerFactory.getLogger(ServerPushReceiver.class);

    private final PushManager manager;
    /**
     * The push being tracked; each accepted SYN_STREAM replaces it and nothing resets it to null,
     * so once set, every later HEADERS, DATA and RST_STREAM frame goes to the most recent push.
     */
    private DefaultPushFuture future = null;
    private final SpdySessionHandler sessionHandler;
    private final MetricsFactory metricsFactory;
    private final SpdyConstants.SpdyVersion spdyVersion;

    public ServerPushReceiver(PushManager manager, SpdySessionHandler sessionHandler, MetricsFactory metricsFactory) {
        this.manager = manager;
        this.sessionHandler = sessionHandler;
        this.metricsFactory = metricsFactory;

        // Only SPDY v3 is accepted, since the header names below are looked up for the stored
        // version and :path is spelled in its v3 form.
        if (sessionHandler.getSpdyVersion() == SpdyConstants.SpdyVersion.TWO) {
            throw new IllegalArgumentException("ServerPushReceiver only supports SPDY V3");
        } else {
            this.spdyVersion = sessionHandler.getSpdyVersion();
        }
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        if (e instanceof MessageEvent) {
            Object message = ((MessageEvent) e).getMessage();
            if (message instanceof SynStreamFrame) {
                SynStreamFrame frame = (SynStreamFrame) message;
                // A handled frame has its event future completed and is not passed on; an
                // unhandled one falls through to sendUpstream below.
                if (handleUpstreamSynStream(ctx, frame)) {
                    e.getFuture().setSuccess();
                    return;
                }
            } else if (message instanceof HeadersFrame || message instanceof DataFrame) {
                @SuppressWarnings("rawtypes")
                Frame frame = (Frame) message;

                if (handleUpstreamFrame(ctx, frame)) {
                    e.getFuture().setSuccess();
                    return;
                }
            } else if (message instanceof RstStreamFrame) {
                RstStreamFrame frame = (RstStreamFrame) message;
                if (handleUpstreamRstStream(ctx, frame)) {
                    e.getFuture().setSuccess();
                    return;
                }

            }
        } else if (e instanceof ChannelStateEvent) {
            ChannelStateEvent stateEvent = (ChannelStateEvent) e;
            Object value = stateEvent.getValue();

            switch (stateEvent.getState()) {
            // A channel counts as closed on OPEN false, or on CONNECTED or BOUND with a null value
            // (disconnected or unbound), so one close can reach the push more than once;
            // DefaultPushFuture records its metrics only on the first.
            case OPEN:
                if (Boolean.FALSE.equals(value)) {
                    handleChannelClose();
                }
                break;
            case CONNECTED:
            case BOUND:
                if (value == null) {
                    handleChannelClose();
                }
                break;
            default:
                // Ignore
            }
        }

        // Reached for unhandled messages and for all state events, including the close events just
        // reported.
        ctx.sendUpstream(e);
    }

    private boolean isHandlingPush() {
        return this.future != null;
    }

    private boolean handleUpstreamRstStream(ChannelHandlerContext ctx, RstStreamFrame frame) {
        boolean handled = false;
        // A RST_STREAM is taken as aimed at the held push whenever one exists; its stream ID is
        // not compared.
        if (isHandlingPush()) {
            handled = true;
            future.onException(new RuntimeException("rststream: " + frame));
        }
        return handled;
    }

    private boolean handleUpstreamSynStream(final ChannelHandlerContext ctx, SynStreamFrame frame) {
        // Stays false only for a SYN_STREAM without the UNIDIRECTIONAL flag, which is an ordinary
        // stream and is passed up the pipeline.
        boolean handled = false;
        // Ensure it is a SYN_STREAM push response
        if (frame.isFlagSet(SynStreamFrame.SynStreamFlag.UNIDIRECTIONAL)) {
            // Must be a push request
            final int associatedStreamId = frame.getAssociatedToStreamId();
            // send goaway to peer if zero
            if (associatedStreamId <= 0) {
                log.warn("Illegal associated stream ID: {} in frame: {}",
                        associatedStreamId, frame.toAnonymizedString());
                if (log.isDebugEnabled()) {
                    log.debug("Illegal associated stream ID: {} in frame: {}",
                            associatedStreamId, frame);
                }

                // A non-positive associated ID is treated as a session-level error: GOAWAY with
                // PROTOCOL_ERROR is written and the CLOSE listener shuts the channel once it is
                // sent.
                final GoAwayFrame goaway = new GoAwayFrame();
                goaway.setStatusCode(SessionStatusCode.PROTOCOL_ERROR);

                final ChannelFuture future = Channels.future(ctx.getChannel());
                future.addListener(ChannelFutureListener.CLOSE);
                Channels.write(ctx, future, goaway);
                return true;
            }

            // Send rststream if even-numbered
            if (associatedStreamId % 2 == 0) {
                log.warn("Invalid associated stream ID {} in frame {}",
                        associatedStreamId, frame.toAnonymizedString());
                if (log.isDebugEnabled()) {
                    log.debug("Invalid associated stream ID {} in frame {}",
                            associatedStreamId, frame);
                }

                // Streams the client opens carry odd IDs in SPDY, so an even associated ID such as
                // 2 cannot refer to a request made from this side.
                final RstStreamFrame rst = new RstStreamFrame();
                rst.setStatusCode(StreamStatusCode.INVALID_STREAM);
                Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
                return true;
            }

            // Send rststream if must have a known associated stream
            if (sessionHandler.getChannelForStreamId(associatedStreamId) == null) {
                log.warn("No associated stream (with ID {})) exists for frame {}",
                        associatedStreamId, frame.toAnonymizedString());
                if (log.isDebugEnabled()) {
                    log.debug("No associated stream (with ID {}) exists for frame {}",
                            associatedStreamId, frame);
                }

                // The push must hang off a stream the session still tracks; otherwise it is
                // refused with INVALID_STREAM.
                final RstStreamFrame rst = new RstStreamFrame();
                rst.setStatusCode(StreamStatusCode.INVALID_STREAM);
                Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
                return true;
            }

            final NameValueHeaderBlock headers = frame.getNameValueBlock();
            String scheme = null;
            String host = null;
            String path = null;
            String referrer = null;
            if (headers != null) {
                // Scheme, host and path are required and checked in that order; the first missing
                // one ends the check with a PROTOCOL_ERROR reset, and only the first value of each
                // is used.
                scheme = getSingleValue(headers.getValues(SpdyConstants.getHttpSchemeHeader(spdyVersion)));
                if (scheme == null) {
                    sendHeaderErrorFrame(ctx, SpdyConstants.getHttpSchemeHeader(spdyVersion), frame);
                    return true;
                }
                host = getSingleValue(headers.getValues(SpdyConstants.getHttpHostHeader(spdyVersion)));
                if (host == null) {
                    sendHeaderErrorFrame(ctx, SpdyConstants.getHttpHostHeader(spdyVersion), frame);
                    return true;
                }
                path = getSingleValue(headers.getValues(":path"));
                if (path == null) {
                    sendHeaderErrorFrame(ctx, ":path", frame);
                    return true;
                }

                // The referrer is optional; a missing one leaves it null.
                referrer = getSingleValue(headers.getValues(SpdyConstants.getHttpRefererHeader(spdyVersion)));
            }

            final URL url;
            try {
                url = new URL(scheme, host, path);
            } catch (MalformedURLException e) {
                log.warn("Malformed URL encountered. Sending rststream");
                if (log.isDebugEnabled()) {
                    log.debug("Malformed URL: {}://{}{}", new Object[] { scheme, host, path });
                }
                final RstStreamFrame rst = new RstStreamFrame();
                rst.setStatusCode(StreamStatusCode.PROTOCOL_ERROR);
                Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
                return true;
            }

            // If already in the manager, send RST_STREAM with status CANCEL
            if (manager.contains(url)) {
                if (log.isDebugEnabled()) {
                    log.debug("Push future already detected for " + url);
                }
                // A URL the manager already holds is refused with CANCEL, so the first push for it
                // stays registered and the held future is not replaced.
                final RstStreamFrame rst = new RstStreamFrame();
                rst.setStatusCode(StreamStatusCode.CANCEL);
                Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
                handled = true;
            } else {
                // Each accepted push gets its own metrics object, tagged with the PushRequest
                // operation and the URL, which DefaultPushFuture closes.
                final Metrics metrics = this.metricsFactory.newMetrics();
                metrics.addProperty(MetricsConstants.PropertyKey.Operation.name(), MetricsConstants.Operation.PushRequest.name());
                metrics.addProperty(MetricsConstants.PropertyKey.Url.name(), url.toString());

                URL referrerUrl = null;
                if (referrer != null) {
                    try {
                        // A bad referrer does not refuse the push; the future is created with a
                        // null referrer.
                        referrerUrl = new URL(referrer);
                    } catch (MalformedURLException e) {
                        referrerUrl = null;

                        if (log.isDebugEnabled()) {
                            log.debug("Malformed referrer: " + referrer);
                        }
                    }
                }

                this.future = new DefaultPushFuture(url, referrerUrl, metrics);
                // If the future ends cancelled, the peer is told with a CANCEL reset; either way
                // the listener removes itself after its first completion.
                this.future.addListener(
                        new ResourceFuture.ResourceFutureListener() {
                            @Override
                            public void onCompletion(ResourceFuture future) {
                                if (future.isCanceled()) {
                                    if (log.isDebugEnabled()) {
                                        log.debug(future + " was canceled");
                                    }

                                    final RstStreamFrame rst = new RstStreamFrame();
                                    rst.setStatusCode(StreamStatusCode.CANCEL);
                                    Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
                                }
                                future.removeListener(this);
                            }
                        });
                // Registered only after the listener is attached, so any lookup by URL finds a
                // future whose cancellation already reaches the peer.
                manager.add(this.future);

                if (log.isDebugEnabled()) {
                    log.debug("Detected push request for " + url);
                }
                handled = true;
            }
        }
        return handled;
    }

    private static void sendHeaderErrorFrame(ChannelHandlerContext ctx, String header, SynStreamFrame frame) {
        log.warn("No {} header exists for frame {}", header, frame.toAnonymizedString());
        if (log.isDebugEnabled()) {
            log.debug("No {} header exists for frame {}", header, frame);
        }

        final RstStreamFrame rst = new RstStreamFrame();
        rst.setStatusCode(StreamStatusCode.PROTOCOL_ERROR);
        Channels.write(ctx, Channels.future(ctx.getChannel()), rst);
    }

    /**
     * Takes the first of possibly repeated header values; null or an empty list counts as absent.
     */
    private static String getSingleValue(List<String> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        return values.get(0);
    }

    @SuppressWarnings("rawtypes")
    private boolean handleUpstreamFrame(ChannelHandlerContext ctx, Frame frame) {
        boolean handled = false;
        // HEADERS and DATA frames are kept here only while a push is held; before the first
        // accepted push they go upstream unchanged.
        if (isHandlingPush()) {
            handled = true;
            future.onResult(frame);
        }
        return handled;
    }

    private void handleChannelClose() throws Exception {
        if (isHandlingPush()) {
            // Lets the held push finish its metrics even when no FIN arrived.
            future.onChannelClose();
        }
    }
}
