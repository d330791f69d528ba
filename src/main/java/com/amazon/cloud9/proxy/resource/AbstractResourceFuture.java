/*
 * Tracks one resource fetch on two channels: a one-shot completion state (success, failure or
 * cancel) reported to ResourceFutureListeners, and a stream of result, exception and close events
 * reported to ResourceResultListeners. Each event is buffered, so a result listener registered
 * later through getResult first receives every earlier event in arrival order and then live ones.
 * close stops buffering and discards the buffer, after which getResult refuses new listeners;
 * cancel closes as well. All state is guarded by the instance monitor, and result-listener
 * callbacks run while that monitor is held.
 */
package com.amazon.cloud9.proxy.resource;

import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractResourceFuture implements ResourceFuture {

    private static final Logger         log                      = LoggerFactory
                                                                         .getLogger(AbstractResourceFuture.class);

    /**
     * Sentinel stored in cause by cancel, so isCanceled can test identity and getCause can hide it
     * by returning null.
     */
    private static final Throwable      CANCELED                 = new Throwable();

    /**
     * Marker event that is queued and dispatched for onChannelClose; notifyResultListener
     * recognizes it by identity, not equals.
     */
    private static final Object         CLOSED                   = new Object() {
                                                                     @Override
                                                                     public String toString() {
                                                                         return super.toString() + " CLOSED EVENT";
                                                                     }
                                                                 };


    @GuardedBy("this")
    private boolean                     done                     = false;

    @GuardedBy("this")
    private Throwable                   cause                    = null;
    
    @GuardedBy("this")
    private boolean                     closed                   = false;

    @GuardedBy("this")
    private final List<ResourceFutureListener>     listeners                = new LinkedList<ResourceFutureListener>();

    @GuardedBy("this")
    private final Collection<ResourceResultListener> resultListeners     = new LinkedList<ResourceResultListener>();

    /**
     * Replay buffer of results, exceptions and CLOSED in arrival order; it only grows while not
     * closed and is cleared on the first close.
     */
    @GuardedBy("this")
    private final Queue<Object>         events                   = new LinkedList<Object>();

    
    /** The URL of the resource being retrieved */
    private final URL url;


    protected AbstractResourceFuture(URL url) {
        // Rejected here because toString dereferences url.
        if (url == null) {
            throw new IllegalArgumentException("url must not be null");
        }
        this.url = url;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#getResult(com.amazon.cloud9.proxy.resource.ResourceFuture.ResourceResultListener)
     */
    @Override
    public boolean getResult(ResourceResultListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener");
        }
        // Checking closed, replaying and registering under one monitor hold means no event can
        // slip in between, since onResult and the other event methods notify and buffer under the
        // same monitor.
        synchronized (this) {
            if (closed) {
                return false;
            }
            // Replay comes first so the new listener sees past events in order before any live
            // event reaches it through resultListeners.
            notifyResultListenerOfPriorEvents(listener);
            resultListeners.add(listener);
            return true;
        }
    }
    
    /**
     * Call this when the resource receives the result
     * 
     * @param result
     */
    public void onResult(Object result) {
        synchronized (this) {
            // Listeners already registered get the event now; the buffered copy is for listeners
            // that register later.
            notifyResultListeners(result);
            maybeAddEvent(result);
        }
    }
    
    public void onException(Throwable exception) {
        // setFailure runs first, outside the monitor, so completion listeners learn of the failure
        // before result listeners get the exception; if the future is already done it returns
        // false and the event is still dispatched.
        setFailure(exception);
        synchronized (this) {
            notifyResultListeners(exception);
            maybeAddEvent(exception);
        }
    }

    public void onChannelClose() {
        synchronized (this) {
            notifyResultListeners(CLOSED);
            maybeAddEvent(CLOSED);
        }
    }

    /**
     * Once closed, events are no longer buffered, though callers still deliver them to current
     * result listeners.
     */
    private synchronized void maybeAddEvent(Object event) {
        if (!closed) {
            events.offer(event);
        }
    }

    private void notifyResultListenerOfPriorEvents(ResourceResultListener listener) {
        synchronized (this) {
            for (Object event : events) {
                notifyResultListener(listener, event);
            }
        }
    }

    private void notifyResultListeners(Object event) {
        synchronized (this) {
            for (ResourceResultListener listener : resultListeners) {
                notifyResultListener(listener, event);
            }
        }
    }

    private void notifyResultListener(ResourceResultListener listener, Object event) {
        synchronized (this) {
            // Any Throwable goes to onException, the CLOSED marker to onChannelClose, and every
            // other object to onResult.
            if (event instanceof Throwable) {
                listener.onException((Throwable)event);
            } else if (event == CLOSED) {
                listener.onChannelClose();
            } else {
                listener.onResult(event);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public URL getUrl() {
        return url;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#isDone()
     */
    @Override
    public synchronized boolean isDone() {
        return done;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#isSuccess()
     */
    @Override
    public synchronized boolean isSuccess() {
        return done && (cause == null);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#getCause()
     */
    @Override
    public synchronized Throwable getCause() {
        // For example, after cancel the cause is CANCELED, so this returns null while isCanceled
        // is true and isSuccess is false.
        return cause != CANCELED ? cause : null;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#isCanceled()
     */
    @Override
    public synchronized boolean isCanceled() {
        return (cause == CANCELED);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.amazon.cloud9.proxy.resource.ResourceFuture#addListener(com.amazon
     * .cloud9.proxy.resource.ResourceFuture.ResourceFutureListener)
     */
    @Override
    public ResourceFuture addListener(ResourceFutureListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener");
        }

        boolean notifyNow = false;
        synchronized (this) {
            // If already done, the listener is called right away on the caller's thread after the
            // monitor is released; otherwise it waits for notifyListeners.
            if (done) {
                notifyNow = true;
            } else {
                notifyNow = done;
                listeners.add(listener);
            }
        }

        if (notifyNow) {
            notifyListener(listener);
        }

        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#removeListener(
     * com.amazon.cloud9.proxy .resource.ResourceFuture.ResourceFutureListener)
     */
    @Override
    public ResourceFuture removeListener(ResourceFutureListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener");
        }
        synchronized (this) {
            if (listeners != null) {
                // Once done the list is left unchanged, which notifyListeners relies on when it
                // iterates without the monitor; removing after completion does nothing.
                if (!done) {
                    listeners.remove(listener);
                }
            }
        }

        return this;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#setSuccess()
     */
    @Override
    public boolean setSuccess() {
        // Flipping done under the monitor makes setSuccess, setFailure and cancel exclusive: only
        // the first call returns true and notifies listeners.
        synchronized (this) {
            // Allowed only once.
            if (done) {
                return false;
            }
            done = true;
        }

        if (log.isDebugEnabled()) {
            log.debug("Setting success on " + this);
        }
        
        notifyListeners();

        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#setFailure(java
     * .lang.Throwable)
     */
    @Override
    public boolean setFailure(Throwable cause) {
        synchronized (this) {
            // Allowed only once.
            if (done) {
                return false;
            }

            this.cause = cause;
            done = true;
        }
        
        // Listeners are notified after the monitor is released, so their callbacks do not run
        // while holding it.
        notifyListeners();
        return true;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.cloud9.proxy.resource.ResourceFuture#cancel()
     */
    @Override
    public boolean cancel() {
        synchronized (this) {
            // Allowed only once.
            if (done) {
                return false;
            }
            // Closing first discards buffered events and makes later getResult calls return false;
            // close re-enters the monitor already held here.
            close();
            cause = CANCELED;
            done = true;
        }
        notifyListeners();
        return true;
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public synchronized boolean close() {
        // Only the first close clears the buffer; the return value is true when no result listener
        // has registered, telling the caller the underlying connection may be closed.
        if (!closed) {
            events.clear();
        }
        closed = true;
        return resultListeners.isEmpty();
    }

    private void notifyListeners() {
        // This method doesn't need synchronization because:
        // 1) This method is always called after synchronized (this) block.
        // Hence any listener list modification happens-before this method.
        // 2) This method is called only when 'done' is true. Once 'done'
        // becomes true, the listener list is never modified - see add/removeListener()
        if (listeners != null) {
            for (ResourceFutureListener l : listeners) {
                notifyListener(l);
            }
        }
    }

    private void notifyListener(ResourceFutureListener l) {
        // A throwing listener is logged and swallowed, so the loop in notifyListeners still
        // reaches the remaining listeners.
        try {
            l.onCompletion(this);
        } catch (Throwable t) {
            log.warn("An exception was thrown by " + ResourceFutureListener.class.getSimpleName() + ".", t);
        }
    }
    
    @Override
    public String toString() {
        return super.toString() + " (url=" + this.url.toString() + ")";
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        // Final and inherited from Object, so two futures are equal only when they are the same
        // instance, in subclasses too.
        return super.equals(obj);
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        return super.hashCode();
    }

}
