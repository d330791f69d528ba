package com.amazon.cloud9.httpclient;

import java.net.SocketAddress;
import java.util.LinkedList;

import org.jboss.netty.channel.Channel;

/**
 * Has no locking of its own. Every call, including the connection listener callbacks, must be
 * serialized by the caller.
 */
final class ConnectionPool<R extends RequestFuture, C extends Connection<R>> {
    /**
     * List of pending requests that have not yet been executed. This is FIFO queue, not
     * shared between different connections.
     */
    private LinkedList<R> pendingRequests = new LinkedList<R>();

    /**
     * List of connections that are open and ready to be reused.
     */
    private LinkedList<C> availableConnections = new LinkedList<C>();

    /**
     * The number of connections that have been opened for this destination.
     */
    private int numConnections = 0;

    /**
     * True if the connection pool has been closed.
     */
    private boolean closed = false;

    /**
     * Cancel listener used to remove requests from the queue of pending requests if they
     * are canceled externally.
     */
    private final RequestFuture.CancelListener cancelRequestListener =
            new RequestFuture.CancelListener() {
                @Override
                public void onCancel(RequestFuture request) {
                    pendingRequests.remove(request);
                }
            };

    private final SocketAddress remoteAddress;
    private final ConnectionPoolListener<R, C> listener;
    private final int maxConnections;
    private final int maxPendingRequests;

    /**
     * Creates a new ConnectionPool that is very lightweight with no operations having been
     * performed on it other than the constructor.
     *
     * @param remoteAddress The destination to which this connection pool is connecting.
     * @param listener The listener to use for dealing with events from the pool.
     * @param maxConnections The maximum number of connections allowed to be opened.
     * @param maxPendingRequests The maximum number of requests allowed to be queued before
     *                           they get rejected.
     */
    public ConnectionPool(SocketAddress remoteAddress, ConnectionPoolListener<R, C> listener,
                          int maxConnections, int maxPendingRequests) {
        this.remoteAddress = remoteAddress;
        this.listener = listener;
        this.maxConnections = maxConnections;
        this.maxPendingRequests = maxPendingRequests;
    }

    public SocketAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    /**
     * @return True if the pool has no pending requests and no connections.
     */
    public boolean isIdle() {
        // numConnections includes connects in progress and available connections, so a pool
        // waiting on a connect is not idle.
        return pendingRequests.isEmpty() && this.numConnections == 0;
    }

    public void execute(R request) {
        // After close() every new request throws. AbstractClient checks its own closed flag before
        // calling this.
        if (closed) {
            throw new IllegalStateException("Connection pool has been closed");
        }

        // first grab an available connection if there are any
        while (!availableConnections.isEmpty()) {
            // pending requests should only be non-empty if without available connections
            assert (pendingRequests.isEmpty());

            // attempt to use the connection for our request; a connection that refuses it
            // is dropped from the available list
            C connection = availableConnections.poll();
            if (connection.execute(request)) {
                return;
            }
        }

        // check if we can queue the request
        if (pendingRequests.size() == maxPendingRequests) {
            // Rejects once the queue is full. With a limit of 0, any request that no connection
            // takes at once is rejected.
            request.onRejected();
        } else {
            pendingRequests.add(request);
            // Each queued request opens one more connection until maxConnections is reached,
            // counting connects still in progress.
            if (numConnections < maxConnections) {
                request.onConnectRequested();
                openConnection();
            } else {
                request.onRequestQueued();
            }
            // Registered only for queued requests, so a canceled request leaves the queue before
            // any connection takes it.
            request.onCancel(cancelRequestListener);
        }
    }

    private void openConnection() {
        // Counted before the callback, so a connect in flight already counts against
        // maxConnections. onConnectionFailed or onDisconnected gives it back.
        ++numConnections;
        listener.onOpenConnection(this, connectionListener);
    }

    private final Connection.ConnectionListener<C> connectionListener =
            new Connection.ConnectionListener<C>() {
        @Override
        public void onConnectionFailed(Throwable t) {
            --numConnections;
            // Queued requests are failed only when no connection is left, open or connecting.
            // Otherwise they wait for the others.
            if (numConnections == 0) {
                // we couldn't connect at all
                while (!pendingRequests.isEmpty()) {
                    pendingRequests.poll().onConnectionFailed(t);
                }
            }
        }

        @Override
        public void onChannelCreated(Channel channel) {
        }

        @Override
        public void onConnectionAvailable(C connection) {
            if (!pendingRequests.isEmpty()) {
                assert (availableConnections.isEmpty());
                // Peek, then poll only on success, so a request the connection refuses stays at
                // the head of the queue.
                if (connection.execute(pendingRequests.peek())) {
                    pendingRequests.poll();
                }
            } else {
                // Parked for reuse only when nothing is queued, which keeps the queue and the
                // available list from both being non-empty.
                availableConnections.add(connection);
            }
        }

        @Override
        public void onDisconnected(C connection) {
            while (availableConnections.remove(connection)) {};
            // The list may hold the connection more than once, so every copy is removed before the
            // count drops.
            --numConnections;
            if (!pendingRequests.isEmpty()) {
                assert (numConnections < maxConnections);
                // keep on opening connections until we run out of new pending requests
                openConnection();
            }

            // Fires when the last connection goes. The pool listener rechecks isIdle, since
            // requests may arrive before it acts.
            if (numConnections == 0) {
                listener.onIdle(ConnectionPool.this);
            }
        }
    };

    /**
     * Closes the connection pool by rejecting all pending requests.
     */
    public void close() {
        // Open connections are not closed here. AbstractClient closes its channels separately.
        while (!pendingRequests.isEmpty()) {
            pendingRequests.poll().onRejected();
        }
        closed = true;
    }

    public interface ConnectionPoolListener <R extends RequestFuture, C extends Connection<R>> {
        /**
         * Callback used when the last connection in the connection pool disconnects.
         * The listener should check whether the pool is still idle before discarding it.
         */
        void onIdle(ConnectionPool<R, C> pool);

        /**
         * Callback invoked when a connection needs to be opened. The method will only be
         * called if the connection pool has pending requests that cannot be immediately
         * executed on an existing connection. The listener must then create a new Channel
         * and a new transport connection object that listens to the channel for events.
         *
         * The listener must be informed about events for the returned channel and connection
         * object for as long as the connection pool relies on the latter.
         *
         * @param pool The connection pool that requests a connection.
         * @param listener When the connection object is created, this listener must be installed
         *                 on it to listen to its events.
         */
        void onOpenConnection(ConnectionPool<R, C> pool,
                              Connection.ConnectionListener<C> listener);
    }
}
