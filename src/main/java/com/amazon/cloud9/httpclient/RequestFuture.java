/*
 * Relays connection-lifecycle events to a RequestListener and runs cancellation as a task on the
 * supplied executor. The canceled flag and listener list have no locking of their own; cancel
 * reads and writes them only from that task.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.RequestContext;

import java.util.LinkedList;
import java.util.concurrent.Executor;

import org.jboss.netty.channel.Channel;

abstract class RequestFuture {
    private final RequestListener listener;
    private final Executor executor;

    private boolean isCanceled = false;
    private final LinkedList<CancelListener> cancelListeners =
        new LinkedList<CancelListener>();

    protected RequestFuture(final RequestListener listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    /**
     * Returns at once; the work runs later on the executor. A second cancel finds isCanceled set
     * and does nothing, so each listener is notified at most once.
     */
    public void cancel() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isCanceled) {
                    isCanceled = true;
                    for (final CancelListener listener : cancelListeners) {
                        listener.onCancel(RequestFuture.this);
                    }
                    // Drops references to notified listeners; any later registration goes through
                    // onCancel's already-canceled branch instead.
                    cancelListeners.clear();
                }
            }
        });
    }

    boolean isCanceled() {
        return isCanceled;
    }

    void onRejected() {
        listener.onRejected();
    }

    void onConnectRequested() {
        listener.onConnectRequested();
    }

    void onRequestQueued() {
        listener.onRequestQueued();
    }

    void onConnectionFailed(Throwable cause) {
        listener.onConnectionFailed(cause);
    }

    void onChannelAvailable(Channel channel) {
        listener.onChannelAvailable(channel);
    }

    void onException(final Throwable exception) {
        listener.onException(exception);
    }

    /**
     * A listener added after cancellation is called at once on the caller's thread, not on the
     * executor.
     */
    void onCancel(CancelListener listener) {
        if (isCanceled) {
            listener.onCancel(this);
        } else {
            cancelListeners.add(listener);
        }
    }

    RequestContext getRequestContext() {
        return listener.getRequestContext();
    }

    public interface CancelListener {
        void onCancel(RequestFuture future);
    }
}
