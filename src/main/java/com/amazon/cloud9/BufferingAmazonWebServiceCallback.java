package com.amazon.cloud9;

import com.AmazonDevice.Authentication.IAmazonWebServiceCallback;
import com.AmazonDevice.Common.WebResponseHeaders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An implementation of {@link IAmazonWebServiceCallback} that accumulates the entire response body
 * in memory. It is meant to be used to simplify handling requests when there are no bandwidth or
 * memory constraints.
 */
public class BufferingAmazonWebServiceCallback implements IAmazonWebServiceCallback {

    /**
     * The whole response body is held here, and there is no size limit.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private volatile IOException exception = null;
    private volatile byte[] result = null;

    /**
     * Accessor for the successful result of the request. If the request failed, an exception is
     * thrown.
     *
     * @return the response body, or null if the request has not completed yet
     * @throws IOException if the request failed
     */
    public byte[] get() throws IOException {
        // The exception is checked first, so a failure wins even if a result was also stored.
        if (exception != null) {
            throw exception;
        }
        // This does not wait. It returns null until onRequestComplete has run.
        return result;
    }

    /* (non-Javadoc)
     * @see com.AmazonDevice.Authentication.IAmazonWebServiceCallback#onBodyChunkReceived(byte[], int)
     */
    @Override
    public void onBodyChunkReceived(byte[] buffer, int length) {
        // The first length bytes are copied now, so the caller may reuse its array.
        this.buffer.write(buffer, 0 /*offset*/, length);
    }

    /* (non-Javadoc)
     * @see com.AmazonDevice.Authentication.IAmazonWebServiceCallback#onHeadersReceived(com.AmazonDevice.Common.WebResponseHeaders)
     */
    @Override
    public void onHeadersReceived(WebResponseHeaders headers) {
        // Drop it on the floor.
    }

    /* (non-Javadoc)
     * @see com.AmazonDevice.Authentication.IAmazonWebServiceCallback#onNetworkError()
     */
    @Override
    public void onNetworkError() {
        /* This is a simple wrapper that drops a lot of useful information, but since
         * our consumers want a simple yes/no, this will suffice.
         */
        fail(new IOException("A network error occurred, but we can't be sure what exactly caused it"));
    }

    /* (non-Javadoc)
     * @see com.AmazonDevice.Authentication.IAmazonWebServiceCallback#onProgress(int, int)
     */
    @Override
    public void onProgress(int progress, int total) {
        /* Nothing to do */
    }

    /* (non-Javadoc)
     * @see com.AmazonDevice.Authentication.IAmazonWebServiceCallback#onRequestComplete()
     */
    @Override
    public void onRequestComplete() {
        try {
            // Flushing a byte array stream is a no-op, but just for the sake of doing it right..
            buffer.flush();

            // toByteArray returns a copy, so later chunks do not change the stored result.
            succeed(buffer.toByteArray());
        } catch (IOException e) {
            fail(e);
        }
    }

    private void succeed(byte[] result) {
        // Volatile write makes the result visible to get()
        this.result = result;
    }

    /**
     * Nothing here clears the exception, so once set it hides any result.
     */
    private void fail(IOException exception) {
        // Volatile write makes the exception visible to get()
        this.exception = exception;
    }

}
