package com.amazon.cloud9.concurrency;

/**
 * Wraps a simple {@link AsyncFuture.Listener} which allows use of an {@link AsyncFuture} in
 * synchronous way. The only accessor, {@link #getResult()}, will get the result
 * of the {@link AsyncFuture} when available, or throw an error if the {@link
 * AsyncFuture} failed or was cancelled.
 * 
 * @param <T>
 *            The type returned by the {@link AsyncFuture} this listener
 *            should listen to.
 */
public class SynchronousListener<T> implements AsyncFuture.Listener<T> {

    private T result;

    private boolean successful;

    /**
     * Gets the result from the {@link AsyncFuture} which this listener
     * was listening to.
     * 
     * @return the result of the {@link AsyncFuture} which this listener
     *         was listening to.
     * 
     * @throws AssertionError
     *             if the {@link AsyncFuture} this was listening to does not
     *             complete successfully.
     */
    public T getResult() {
        // Only meaningful once the future has completed. Calling this before onSuccess throws,
        // even while the operation is still running.
        if (successful) {
            return result;
        } else {
            throw new AssertionError("SynchronousListener did not receive the expected onSuccess call.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSuccess(T result) {
        // A null result still counts as success, because getResult checks the flag and not the
        // value.
        this.successful = true;
        this.result = result;
    }

    /**
     * {@inheritDoc}
     * 
     * @throws AssertionError
     *             Wrapping any {@link Throwable} thrown to make it easy to find
     *             failures with unit tests.
     */
    @Override
    public void onFailure(Throwable exception) {
        throw new AssertionError("Operation that SynchronousListener was listening to failed.", exception);
    }

    /**
     * {@inheritDoc}
     * 
     * @throws AssertionError
     *             Complaining that cancellation never makes sense in a blocking
     *             environment.
     */
    @Override
    public void onCancellation() {
        throw new AssertionError("Operation that SynchronousListener was listening to was cancelled.");
    }
}
