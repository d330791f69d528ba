package com.amazon.cloud9.dial.discovery;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.dial.DiscoveryHandler;
import com.amazon.cloud9.dial.metrics.MetricsFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DIALDiscoveryProvider {
    public static final Logger LOGGER =
            LoggerFactory.getLogger(DIALDiscoveryProvider.class.getSimpleName());

    public MetricsFactory mMetricsFactory;
    public AtomicBoolean mIsRunning;
    public MulticastSocket mBroadcastSocket;
    public ExecutorService mCallbackExecutor;
    public ExecutorService mNetworkReceivingExecutor;
    public Future mDatagramReceiverFuture;
    public CountDownLatch mIsInitialized;
    public DiscoveryHandler mDiscoveryHandler;

    /**
     * Initialize the provider. Only call once
     *
     * @throws DIALDiscoveryException
     */

    public void initialize() throws DIALDiscoveryException {
        MetricsFactory metrics = mMetricsFactory;

        // The initialization process is not thread safe
        // If its currently initializing, or if it is initialized, don't do anything
        if (mIsRunning.get()) {
            // A repeat call while running does nothing. After terminate() the provider can be
            // initialized again.
            return;
        }

        // A fresh latch per start; doDiscovery() waits on it until the new receiver thread counts
        // it down.
        mIsInitialized = new CountDownLatch(1);

        try {
            // Replies to an M-SEARCH come back to the sender's address and port, so this one
            // socket on the SSDP port both sends and receives.
            mBroadcastSocket = new MulticastSocket(1900);
            // The latch is being passed to the datagram receiver to ensure that any sent packets
            // are received properly
            DatagramReceiverDelegate delegate = new DatagramReceiverDelegate(this);
            DIALDatagramReceiver receiver = new DIALDatagramReceiver();
            receiver.mReceivingSocket = mBroadcastSocket;
            receiver.mMetricsFactory = metrics;
            receiver.mDatagramReceiverDelegate = delegate;
            // The receiver runs until its socket closes or its thread is interrupted, then calls
            // terminate() through the delegate unless a later initialize() has replaced its socket.
            mDatagramReceiverFuture = mNetworkReceivingExecutor.submit(receiver);

            // Set only after the receiver is submitted. An IOException from the socket leaves it
            // false, so initialize() may be tried again.
            mIsRunning.set(true);
            // Each metric is published as 0 on success and 1 on failure, under the same name.
            metrics.publishCountMetric(0,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "InitializationError"));
        } catch (IOException e) {
            metrics.publishCountMetric(1,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "InitializationError"));
            throw new DIALDiscoveryException("Error initializing network interfaces", e);
        }
    }

    /**
     * Call semi asynchronously. The results will come in the DiscoveryHandler
     * You can only start device discovery after initialize() is called and before terminate() is
     * called
     *
     * @throws DIALDiscoveryException if the provider hasn't been initialized
     * @throws DIALDiscoveryException if there is an exception sending the packet
     */

    public void doDiscovery() throws DIALDiscoveryException {

        if (!mIsRunning.get()) {
            throw new DIALDiscoveryException("doDiscovery() must be called after initialize() " +
                    "and before terminate()");
        }

        try {
            // Blocks with no timeout until the receiver thread has started.
            mIsInitialized.await();
            LOGGER.info("Sending DIAL discovery request");

            // MX: 10 lets devices delay their reply by up to 10 seconds, so results keep arriving
            // well after this returns.
            byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250\r\nMAN: \"ssdp:discover\"\r\n"
                    + "MX: 10\r\nST: urn:dial-multiscreen-org:service:dial:1\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            // Sent to the SSDP multicast group on port 1900, or where the
            // cloud9_dial_ssdp_address and cloud9_dial_ssdp_port knobs point.
            DatagramPacket packet = new DatagramPacket(request, request.length,
                    InetAddress.getByName(Knobs.get("cloud9_dial_ssdp_address", "239.255.255.250")),
                    Knobs.get("cloud9_dial_ssdp_port", 1900));
            mBroadcastSocket.send(packet);

            mMetricsFactory.publishCountMetric(0,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "DiscoveryStart.Error"));

        } catch (IOException e) {
            mMetricsFactory.publishCountMetric(1,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "DiscoveryStart.Error"));
            throw new DIALDiscoveryException("Error sending discovery request", e);

        } catch (InterruptedException e) {
            mMetricsFactory.publishCountMetric(1,
                    MetricsFactory.buildMetricName("DiscoveryProvider", "DiscoveryStart.Error"));
            throw new DIALDiscoveryException("Interrupted waiting for receiver initialization", e);
        }


    }


    public void terminate() throws DIALDiscoveryException {

        // The receiver's own call through onFinish after a direct terminate() lands here, and that
        // exception is only logged.
        if (!mIsRunning.get()) {
            throw new DIALDiscoveryException("terminate() must be called after " +
                                             "initialize()");
        }
        LOGGER.info("Terminating Discovery Provider");
        // Signal the receiver thread to shutdown
        mDatagramReceiverFuture.cancel(true);

        // Forces the datagram receiver to complete
        mBroadcastSocket.close();

        // Cleared last, so doDiscovery() keeps passing its check until the socket is already
        // closed.
        mIsRunning.set(false);
    }

}
