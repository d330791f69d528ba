package com.amazon.cloud9.proxy;

import java.net.InetSocketAddress;

/**
 * <p>Utility class for working with {@link InetSocketAddress}es.</p>
 *
 */
public final class InetSocketAddresses {

    /**
     * Parse an address and port number in to an instance of {@link InetSocketAddress}.
     * @param hostPort A string of the form "address:port" to be parsed into a
     *            {@link InetSocketAddress}.
     * @return If parsing was successful, then an instance of {@link InetSocketAddress}.
     * @throws IllegalArgumentException If the {@code String} could not be parsed
     *             in to an {@code InetSocketAddress}.
     */
    public static InetSocketAddress parse(String hostPort) throws IllegalArgumentException {
        // Limit 2 splits at the first colon only. "host:80" gives host and 80, "host" has no port,
        // and an unbracketed IPv6 literal puts the rest in the port.
        String[] tokens = hostPort.split(":", 2);
        if (tokens.length != 2) {
            throw new IllegalArgumentException("Missing port in '" + hostPort + "'");
        }
        int port;
        try {
            port = Integer.valueOf(tokens[1]);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Malformed port " + tokens[1], e);
        }
        // InetSocketAddress rejects ports outside 0-65535 with IllegalArgumentException and tries
        // to resolve the host.
        return new InetSocketAddress(tokens[0], port);
    }

}
