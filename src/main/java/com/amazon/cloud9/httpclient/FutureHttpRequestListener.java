/*
 * Adapts the callback-style HttpRequestListener to a Future of the full response. The request is
 * written as soon as a channel is offered. A non-chunked response completes at once, while a
 * chunked one is merged into a single dynamic buffer until the last chunk arrives. Success or any
 * failure calls complete(), which runs the FutureTask so get() returns the stored response or
 * throws an ExecutionException wrapping the stored HttpException. Start and finish times are kept
 * in milliseconds derived from System.nanoTime for getRequestDuration.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.DynamicChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

public class FutureHttpRequestListener implements HttpRequestListener {
    /**
     * Inner, non-static exceptions, so each instance belongs to the listener that created it;
     * callers see them as the cause of the future's ExecutionException.
     */
    public abstract class HttpException extends Exception {
        public HttpException() {
        }

        public HttpException(Throwable cause) {
            super(cause);
        }
    }

    public class HttpRequestRejectedException extends HttpException {
        public HttpRequestRejectedException() {
            super();
        }
    }

    public class HttpConnectionFailedException extends HttpException {
        public HttpConnectionFailedException(Throwable cause) {
            super(cause);
        }
    }

    public class HttpChannelException extends HttpException {
        private final HttpResponse response;

        public HttpChannelException(Throwable cause, HttpResponse response) {
            super(cause);
            this.response = response;
        }

        public HttpResponse getResponse() {
            return this.response;
        }
    }

    private final HttpRequest request;
    private final RequestContext requestContext;

    @GuardedBy("this")
    private long requestStarted = 0;
    @GuardedBy("this")
    private long requestFinished = 0;

    private HttpException exception;
    private HttpResponse response = null;
    private boolean completed = false;
    /**
     * Runs only when complete() calls future.run(), on the thread that delivered the final
     * callback; it reads whichever of exception or response was set just before.
     */
    private final FutureTask<HttpResponse> future = new FutureTask<HttpResponse>(
            new Callable<HttpResponse>() {
        @Override
        public HttpResponse call() throws HttpException {
            if (exception != null) { throw exception; }
            return response;
        }
    });

    public FutureHttpRequestListener(HttpRequest request) {
        // onChannelAvailable only ever writes the request object itself, so a chunked request
        // would never send its body.
        if (request.isChunked()) {
            throw new IllegalArgumentException("Chunked requests not supported");
        }
        this.request = request;
        this.requestContext = new RequestContext(MetricsConstants.NULL_METRICS);
    }

    public Future<HttpResponse> getFuture() {
        return future;
    }

    /**
     * Returns -1 before a channel is available, the time elapsed so far while in flight, and the
     * total once complete; e.g. started at 1000 and finished at 1250 gives 250 ms.
     */
    public synchronized long getRequestDuration() {
        return requestStarted == 0
            ? -1L
            : requestFinished == 0
              ? TimeUnit.NANOSECONDS.toMillis(System.nanoTime()) - requestStarted
              : requestFinished - requestStarted;
    }

    @Override
    public void onChannelAvailable(Channel channel) {
        synchronized (this) {
            requestStarted = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
        channel.write(request);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onRejected()
     */
    @Override
    public void onRejected() {
        fail(new HttpRequestRejectedException());
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onConnectRequested()
     */
    @Override
    public void onConnectRequested() {
        // Do nothing.
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onConnectionFailed(java.lang.Throwable)
     */
    @Override
    public void onConnectionFailed(Throwable cause) {
        fail(new HttpConnectionFailedException(cause));
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onException(java.lang.Throwable)
     */
    @Override
    public void onException(Throwable exception) {
        // Attaches whatever response arrived before the failure, which is null if none did.
        fail(new HttpChannelException(exception, this.response));
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onRequestQueued()
     */
    @Override
    public void onRequestQueued() {
        // Do nothing.
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onResponseReceived(org.jboss.netty.handler.codec.http.HttpResponse)
     */
    @Override
    public void onResponseReceived(HttpResponse response) {
        this.response = response;
        // A chunked response is not complete yet: its content is copied into a growable buffer and
        // the chunked flag cleared, so callers receive one aggregated message after the last
        // chunk.
        if (!response.isChunked()) {
            succeed();
        } else {
            // Convert to dynamic channel buffer.
            ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(
                    response.getContent().readableBytes());
            buffer.writeBytes(response.getContent());
            response.setContent(buffer);
            response.setChunked(false);
        }
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.httpclient.HttpRequestListener#onChunkReceived(org.jboss.netty.handler.codec.http.HttpChunk)
     */
    @Override
    public void onChunkReceived(HttpChunk chunk) {
        // Relies on onResponseReceived having swapped in a dynamic buffer; each chunk's bytes are
        // appended in arrival order.
        assert this.response != null;
        ChannelBuffer buffer = response.getContent();
        assert buffer instanceof DynamicChannelBuffer;
        buffer.writeBytes(chunk.getContent());
        if (chunk.isLast()) {
            succeed();
        }
    }

    private void succeed() {
        assert this.response != null;
        complete();
    }

    private void fail(HttpException exception) {
        this.exception = exception;
        complete();
    }

    private void complete() {
        // FutureTask.run does nothing once the task has finished, so a second completion leaves
        // the first outcome in place; the assertion flags it when assertions are enabled.
        assert !completed;
        synchronized (this) {
            requestFinished = TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
        }
        completed = true;
        future.run();
    }

    @Override
    public String toString() {
        // Renders as the default object string followed by, for example, <GET /index.html>.
        return super.toString() +
                '<' +
                request.getMethod() +
                ' ' +
                request.getUri() +
                '>';
    }

    @Override
    public RequestContext getRequestContext() {
        return requestContext;
    }
}
