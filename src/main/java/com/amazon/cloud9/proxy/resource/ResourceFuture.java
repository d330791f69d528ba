package com.amazon.cloud9.proxy.resource;

import java.net.URL;

/**
 * A {@link ResourceFuture} is similar to an Netty {@link ChannelFuture}, but is
 * generic, and can notify both success and failure.  A resource future is the
 * notification for resource retrieval and processing.
 * @see AbstractResourceFuture 
 */
public interface ResourceFuture {
    
    
    /**
     * A listener callback interface to be notified when an {@link ResourceFuture}'s completion status has finally
     * been established, either by a success, a failure.  This listener can only be notified once, even if the 
     * underlying {@link ResourceFuture} is notified twice.
     */
    public interface ResourceFutureListener {
        /**
         * Called when the completion status of the associated {@link ResourceFuture} has been established as
         * either a success, a failure.  This listener is invoked upon the first notification, and any successive 
         * notifications are ignored.
         * 
         * @param future
         *            the associated {@link ResourceFuture}
         */
        void onCompletion(ResourceFuture future);
    }

    
    /**
     * A listener to be notified when a future's content has been delivered.  Note that this listener may be called
     * multiple times as the incoming request becomes available.
     */
    public interface ResourceResultListener {
        /**
         * Reports the network-level result of the associated {@link ResourceFuture}.  As many of these notifications as
         * necessary will be delivered, followed by a close event or an exception event.
         * 
         * @param result
         *            the response result.  This may by either a {@link HttpResponse} or an {@link HttpChunk}.
         */
        void onResult(Object result);

        /**
         * An error occurred and the results may not be trusted and/or complete.  No further events are promised after this.
         * @param exception a description of the error
         */
        void onException(Throwable exception);

        /**
         * The entire resource or result was successfully delivered and the handle will now be closed.
         */
        void onChannelClose();
    }


    /**
     * Function to retrieve the result of this future.  If this function returns <code>true</code>,
     * this future will be held open until the listener can be notified, and will not be closed until
     * the listener is done.  If this function returns <code>false</code>, no further callbacks should be
     * made on this future as it has been closed immediately, and the listener's callbacks should not be
     * called.
     * 
     * @param listener the listener.
     * @return <code>true</code> if the listener registration was successful, or <code>false</code> if this 
     * result is already closed.
     */
    public boolean getResult(ResourceResultListener listener);
    
    /**
     * @return the URL from which the resource is retrieved
     */
    public URL getUrl();

    /**
     * Returns {@code true} if and only if the I/O operation associated with
     * this future is done. It always returns {@code true} for a completed
     * future, without rethrowing an exception.
     */
    public boolean isDone();

    /**
     * Returns {@code true} if and only if the I/O operation associated with
     * this future is completed successfully without an exception.
     */
    public boolean isSuccess();
    
    /**
     * Returns the cause of the failed I/O operation if the I/O operation has
     * failed.
     * 
     * @return the cause of the failure. {@code null} if succeeded or this
     *         future is not completed yet.
     */
    public Throwable getCause();

    /**
     * Returns {@code true} if and only if the I/O operation associated with
     * this future was cancelled.
     */
    public boolean isCanceled();

    /**
     * Adds the specified listener to this future. The specified listener is
     * notified when this future is {@linkplain #isDone() done}. If this future
     * is already completed, the specified listener is notified immediately.
     */
    public ResourceFuture addListener(ResourceFutureListener listener);

    /**
     * Removes the specified listener from this future. The specified listener
     * is no longer notified when this future is
     * {@linkplain #isDone() done}. If the specified listener is not associated
     * with this future, this method does nothing.
     */
    public ResourceFuture removeListener(ResourceFutureListener listener);

    /**
     * Marks this future as a success and notifies all listeners.
     * @return if and only if successfully marked this future as a success. 
     * Otherwise {@code false} because this future is already marked as either a success or a failure.
     */
    public boolean setSuccess();

    /**
     * Marks this future as a failure and notifies all listeners.
     * @return if and only if successfully marked this future as a failure.
     * Otherwise {@code false} because this future is already marked as either a success or a failure.
     */
    public boolean setFailure(Throwable cause);

    /**
     * Attempts to cancel the fetch operation for this resource.  If the resource is already being fetched, this will
     * cause its failure.
     * @return {@code true} if and only if the fetch was canceled, or {@code false}
     *         if the resource was completed already.
     */
    public boolean cancel();
    
    /**
     * Closes this future, but does not notify any listeners.  This is only needed
     * if the resource results are ignored instead of retrieved.
     * @return <code>true</code> if the underlying channel and/or connection should be closed, otherwise
     * <code>false</code>.
     */
    public boolean close();
}
