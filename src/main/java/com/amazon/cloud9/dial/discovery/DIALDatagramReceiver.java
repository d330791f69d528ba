package com.amazon.cloud9.dial.discovery;

import com.amazon.cloud9.dial.metrics.MetricsFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Run this runnable on a thread to receive packets on the socket, and handle them by hand off
 * to the callback executor.
 */
public final class DIALDatagramReceiver implements Runnable {
    public static final Logger LOGGER =
            LoggerFactory.getLogger(DIALDatagramReceiver.class.getSimpleName());

    public MulticastSocket mReceivingSocket;
    public MetricsFactory mMetricsFactory;
    public DatagramReceiverDelegate mDatagramReceiverDelegate;


    @Override
    public void run() {

        final MetricsFactory metrics = mMetricsFactory;
        final DatagramReceiverDelegate delegate = mDatagramReceiverDelegate;
        LOGGER.info("Starting receiver");

        try {
            // A datagram longer than 1024 bytes keeps only its first 1024; the rest is discarded.
            byte[] receivingBytes = new byte[1024];
            final DatagramPacket packet = new DatagramPacket(receivingBytes,
                    receivingBytes.length);
            // Counted down once the buffer is ready; doDiscovery() waits on this before sending
            // its search.
            delegate.provider.mIsInitialized.countDown();

            while (!Thread.currentThread().isInterrupted()) {

                // Blocks until a datagram arrives. Interrupting the thread does not wake it, but
                // closing the socket does, with an IOException.
                mReceivingSocket.receive(packet);
                // The buffer is reused, so the text is copied out before the next receive
                // overwrites it.
                String response = new String(receivingBytes, 0, packet.getLength(),
                        StandardCharsets.UTF_8);

                delegate.provider.mCallbackExecutor.execute(
                        new DiscoveryResponseHandler(delegate, response));

            }
            // Reached only when the interrupt flag is seen between datagrams; a closed socket ends
            // in the catch instead.
            metrics.publishCountMetric(0, "DatagramReceiver.SocketError");

        } catch (IOException e) {
            // Closing the socket in terminate() also lands here, so a shutdown is logged and
            // counted as a socket error.
            LOGGER.error("Socket threw an error",e);
            metrics.publishCountMetric(1, "DatagramReceiver.SocketError");

        } finally {

            // Runs however the loop ended, so this receiver's session of the provider is
            // terminated from this thread.
            delegate.onFinish();
        }
    }
   
}
