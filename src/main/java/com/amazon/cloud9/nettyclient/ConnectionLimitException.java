package com.amazon.cloud9.nettyclient;

/**
 * An exception indicating that the maximum number of
 * concurrent requests to a given host has been exceeded.
 */
public class ConnectionLimitException extends RuntimeException {
    /**
     * Sent through onFailure by ChannelPool.getChannel when a pool's wait queue is full.
     */
    public ConnectionLimitException(String message) {
        super(message);
    }
}
