package org.jboss.netty.channel;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Map;

/**
 * Utilities, which use private (default) members of {@link AbstractChannel}.
 */
public final class C9AbstractChannels {
    /**
     * Returns the {@link Map} of channel IDs and {@link Channel}s that
     * are currently open and alive in this JVM.
     */
    public static Map<Integer, Channel> getOpenChannels() {
        // Returns the registry field itself rather than a copy, so callers see later opens and
        // closes, and any change they make affects the registry.
        return AbstractChannel.allChannels;
    }

    /**
     * Returns the string representation of {@link Channel}, in which the local host address
     * is replaced by {@code 0.0.0.0} and only the local port is kept.
     */
    public static String toSanitizedString(Channel channel) {
        boolean connected = channel.isConnected();
        StringBuilder buf = new StringBuilder(128);
        buf.append("[id: 0x");
        // The id is printed as eight zero-padded hex digits: 42 gives "0000002a" and -1 gives
        // "ffffffff".
        buf.append(String.format("%08x", channel.getId()));

        final SocketAddress remoteAddress = channel.getRemoteAddress();
        String zeroAddr = null;
        final SocketAddress localAddress = channel.getLocalAddress();
        if (localAddress != null) {
            zeroAddr = "0.0.0.0/0.0.0.0:" + ((InetSocketAddress) localAddress).getPort();
        }

        if (remoteAddress != null) {
            buf.append(", ");
            // A channel without a parent lists its local side first, while an accepted child lists
            // the remote peer first. "=>" marks a connected channel and ":>" one that is not.
            if (channel.getParent() == null) {
                buf.append(zeroAddr);
                buf.append(connected? " => " : " :> ");
                buf.append(remoteAddress);
            } else {
                buf.append(remoteAddress);
                buf.append(connected ? " => " : " :> ");
                buf.append(zeroAddr);
            }
        } else if (zeroAddr != null) {
            buf.append(", ");
            buf.append(zeroAddr);
        }

        buf.append(']');
        return buf.toString();
    }
}
