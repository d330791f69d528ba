package com.amazon.cloud9.silkscreen;

import com.google.common.base.Objects;

import java.net.InetSocketAddress;

import javax.annotation.concurrent.Immutable;

/**
 * SilkScreenEndpoint represents an endpoint to which a client should connect to access SilkScreen
 * content.  It includes the address to connect to and an authentication token.
 */
@Immutable
public class SilkScreenEndpoint {

    /**
     * Immutable, so one instance can be handed to any thread and returned from the cache
     * repeatedly.
     */
    private final InetSocketAddress address;
    private final String authToken;
    private final boolean isSecure;

    /**
     * Null address or token is rejected. An empty token is accepted.
     */
    public SilkScreenEndpoint(InetSocketAddress address, String authToken, boolean isSecure) {
        if (address == null) {
            throw new IllegalArgumentException("address cannot be null");
        }
        if (authToken == null) {
            throw new IllegalArgumentException("authToken cannot be null");
        }
        this.address = address;
        this.authToken = authToken;
        this.isSecure = isSecure;
    }

    /**
     * The address to which a client should attempt to connect to receive SilkScreen content.
     *
     * @return The address to which a client should attempt to connect to receive SilkScreen
     * content.
     */
    public InetSocketAddress getAddress() {
        return address;
    }

    /**
     * The authentication token required by SilkScreen through which the client is allowed to view
     * content.
     *
     * @return The authentication token required by SilkScreen through which the client is allowed to
     * view content.
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Indicates whether this endpoint is secure and whether credentials should be securely passed
     * to the endpoint.
     * @return {@code true} if credentials should be securely sent to the endpoint, {@code false}
     * otherwise.
     */
    public boolean isSecure() {
        return isSecure;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other == this) {
            result = true;
        } else if (other == null || other.getClass() != getClass()) {
            result = false;
        } else {
            SilkScreenEndpoint endpoint = (SilkScreenEndpoint) other;
            // All three fields take part. A resolved and an unresolved address for the same host
            // and port are not equal.
            result = authToken.equals(endpoint.authToken) &&
                     address.equals(endpoint.address) &&
                     isSecure == endpoint.isSecure;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Keep the two in sync.
        return Objects.hashCode(authToken, address, isSecure);
    }
}
