package com.amazon.spdy.core.session;

/**
 * This enum indicates what the role of the endpoint was in establishing the
 * underlying connection, not for the current stream.
 */
public enum Role {
    /**
     * Decides id parity: clients use odd stream and ping ids, servers use even ones.
     */
    CLIENT,
    SERVER
}
