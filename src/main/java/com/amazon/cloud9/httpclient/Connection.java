package com.amazon.cloud9.httpclient;

import org.jboss.netty.channel.Channel;

/**
 * Internal interface for the connection pool to use to communicate with an HTTP connection.
 *
 * Usage:
 * 1) Construct a new connection object.
 * 2a) Attempt to execute requests on it if any pending in the pool.
 * 2b) Keep track of an idle connection, waiting for a new request or for a new connection
 *     to be created.
 */
interface Connection<R extends RequestFuture> {
    /**
     * Execute the given request and send it to the server.
     *
     * @return True if the connection took "ownership" of the request.
     */
    boolean execute(R request);

    /**
     * Callback interface for listening to Connection events.
     *
     * @param <C> The concrete type of the connection for which the listener is installed.
     */
    interface ConnectionListener<C extends Connection<?>> {
        /**
         * Called when a connection is ready to execute a request.
         */
        void onConnectionAvailable(C connection);

        /**
         * Called when a connection attempt failed.
         */
        void onConnectionFailed(Throwable t);

        /**
         * Called when a connection was closed.
         */
        void onDisconnected(C connection);

        /**
         * This is called when a new Channel object was created.
         */
        void onChannelCreated(Channel channel);
    }
}
