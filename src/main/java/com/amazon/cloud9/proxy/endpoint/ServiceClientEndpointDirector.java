/*
 * Supplies the superclass with raw endpoint bytes by making an authenticated HTTPS GET to the path
 * "endpoint" on the given host and port. A token provider is first taken from
 * OtterRegistrationManager's future, and any failure while waiting for it becomes an
 * EndpointException. The nested Callback gathers body chunks as the call reports them and joins
 * them into one array when the request completes. The result is read straight after call()
 * returns, so the callbacks must have run by then.
 */
package com.amazon.cloud9.proxy.endpoint;

import com.AmazonDevice.Authentication.AmazonWebserviceCaller;
import com.AmazonDevice.Authentication.IAmazonWebServiceCallback;
import com.AmazonDevice.Authentication.ITokenAuthProvider;
import com.AmazonDevice.Common.HttpVerb;
import com.AmazonDevice.Common.WebProtocol;
import com.AmazonDevice.Common.WebRequest;
import com.AmazonDevice.Common.WebResponseHeaders;
import com.amazon.cloud9.metrics.ThreadSafeMetricsFactory;
import com.amazon.cloud9.sso.OtterRegistrationManager;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ServiceClientEndpointDirector extends
        AbstractEndpointDirectorService {
    public ServiceClientEndpointDirector(
            ThreadSafeMetricsFactory threadSafeMetricsFactory) {
        super(threadSafeMetricsFactory);
    }

    @Override
    protected byte[] getEndpointsRaw(final InetSocketAddress otterSocketAddress)
            throws EndpointException {
        WebRequest request = new WebRequest();
        request.setHost(otterSocketAddress.getHostName());
        request.setPort(otterSocketAddress.getPort());
        request.setPath("endpoint");
        request.setProtocol(WebProtocol.WebProtocolHttps);
        request.setVerb(HttpVerb.HttpVerbGet);
        request.setAuthenticationRequired(true);

        ITokenAuthProvider tokenAuthProvider;
        // The wait for the provider is capped at 10 seconds, so a registration that never finishes
        // ends in a TimeoutException instead of blocking the caller.
        try {
            tokenAuthProvider = OtterRegistrationManager.getInstance()
                    .getTokenAuthProvider().get(10,
                    TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new EndpointException(e);
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so the EndpointException carries the provider's own
            // failure.
            throw new EndpointException(e.getCause());
        } catch (TimeoutException e) {
            throw new EndpointException(e);
        }

        AmazonWebserviceCaller caller =
                new AmazonWebserviceCaller(tokenAuthProvider);
        Callback callback = new Callback();
        caller.createCall(request, callback).call();

        // A network error takes priority; if neither onNetworkError nor onRequestComplete ran,
        // both fields are still null and null is returned.
        if (callback.getException() != null) {
            throw new EndpointException(callback.getException());
        } else {
            return callback.getResult();
        }
    }

    private static final class Callback implements
            IAmazonWebServiceCallback {
        private final List<byte[]> buffer = new LinkedList<byte[]>();
        /**
         * Running sum of the stored chunk lengths, used to size the joined array exactly.
         */
        private int totalLength = 0;

        private Throwable exception = null;
        private byte[] result = null;

        public byte[] getResult() {
            return result;
        }

        public Throwable getException() {
            return exception;
        }

        @Override
        public void onBodyChunkReceived(byte[] data, int length) {
            // copyOf keeps only the first length bytes and detaches the stored chunk from the
            // caller's array; a 4096-byte array with length 100 stores 100 bytes.
            buffer.add(Arrays.copyOf(data, length));
            totalLength += length;
        }

        @Override
        public void onHeadersReceived(WebResponseHeaders header) {
            // do nothing
        }

        @Override
        public void onNetworkError() {
            fail(new EndpointException("A network error occurred, but we "
                    + "can't be sure what exactly caused it"));
        }

        @Override
        public void onProgress(final int total, final int current) {
            // do nothing
        }

        @Override
        public void onRequestComplete() {
            succeed(concatenate(buffer, totalLength));
        }

        private void succeed(final byte[] endpointsRaw) {
            this.result = endpointsRaw;
        }

        private void fail(final Throwable cause) {
            this.exception = cause;
        }

        /**
         * The buffer is exactly length bytes and length equals the sum of chunk sizes, so it ends
         * full; chunks of 3 and 5 bytes give an 8-byte array, and an empty body gives a
         * zero-length one.
         */
        private static byte[] concatenate(final List<byte[]> list,
                final int length) {
            final ByteBuffer buffer = ByteBuffer.allocate(length);
            for (byte[] b : list) {
                buffer.put(b);
            }
            // ByteBuffer.allocate makes a heap buffer, which is always array-backed, so array()
            // returns the whole filled backing array.
            assert buffer.hasArray();
            return buffer.array();
        }
    }
}
