package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.frame.PingFrame;
import com.amazon.spdy.core.session.SessionContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * Consumes PING frames coming up the channel and allows a client to initiate a PING and determine when a PING is received, allowing measurement of
 * round-trip channel latency.
 * 
 */
public class PingClientHandler extends SimpleChannelHandler implements LifeCycleAwareChannelHandler {
    /**
     * Set in beforeAdd and cleared in afterRemove. sendPing writes through it, so a ping can only
     * be sent while this handler is in a pipeline.
     */
    private ChannelHandlerContext ctx;
    /**
     * Copy-on-write lets fire iterate while other threads add or remove listeners, without a
     * ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    private final SessionContext session;

    /**
     * Creates a new PingClientHandler that uses the given session info.
     * 
     * @param sessionContext
     *            The session info for this connection.
     */
    public PingClientHandler(SessionContext sessionContext) {
        this.session = sessionContext;
    }

    /**
     * Schedules a PING frame to be sent on this channel.
     * 
     * @param listener
     *            Callback that is notified when the server sends a PING back.
     */
    public void sendPing(Listener listener) {
        // A listener stays registered until removeListener is called. It is told about every later
        // PING frame, not only the one carrying its own ID, so it must compare IDs itself.
        listeners.add(listener);

        int id = session.nextPingMessageId();
        // The ID is handed to the listener before the frame is written, so even a quick reply can
        // be matched against it.
        listener.setPingId(id);
        PingFrame frame = new PingFrame();
        frame.setPingId(id);
        Channels.write(ctx, Channels.future(ctx.getChannel()), frame);
    }

    /**
     * Removes a previously registered listener. It's OK to re-initiate another PING after this is called.
     * 
     * @param listener
     *            Callback to remove.
     */
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // PING frames are consumed here and never passed further upstream.
        if (e.getMessage() instanceof PingFrame) {
            fire((PingFrame) e.getMessage());
        } else {
            ctx.sendUpstream(e);
        }
    }

    @Override
    public void afterAdd(ChannelHandlerContext ctx) throws Exception {
        // do nothing
    }

    @Override
    public void afterRemove(ChannelHandlerContext ctx) throws Exception {
        this.ctx = null;
    }

    @Override
    public void beforeAdd(ChannelHandlerContext ctx) throws Exception {
        this.ctx = ctx;
    }

    @Override
    public void beforeRemove(ChannelHandlerContext ctx) throws Exception {
        // do nothing
    }

    private void fire(PingFrame ping) {
        for (Listener listener : listeners) {
            listener.onPong(ping.getPingId());
        }
    }

    /**
     * Callback for receiving PONG notifications.
     * 
     */
    public interface Listener {
        /**
         * Notifier for when a PONG is received from a PING.
         * 
         * @param id
         *            The ID of the PING
         */
        void onPong(int id);

        /**
         * Initial callback to allow the caller to find the PING's ID.
         * 
         * @see PingClientHandler#sendPing(Listener)
         * @param pingId
         *            The ping ID
         */
        void setPingId(int pingId);
    }
}
