package com.amazon.cloud9.dial.discovery;

import java.net.MulticastSocket;

/**
 * Callback for reacting to Datagram Receiver events
 */

public final class DatagramReceiverDelegate {

    public final DIALDiscoveryProvider provider;

    /**
     * The provider's socket when this delegate was made, which names the session it belongs to.
     */
    private final MulticastSocket socket;

    public DatagramReceiverDelegate(DIALDiscoveryProvider provider) {
        this.provider = provider;
        this.socket = provider.mBroadcastSocket;
    }

    /**
     * Called on the receiver thread as it exits. Only its own session is terminated: after
     * terminate() and a new initialize() the new session is left running. If the provider was
     * already terminated, the resulting exception is only logged.
     */
    public void onFinish() {
        if (this.provider.mBroadcastSocket != this.socket) {
            return;
        }
        try {
            this.provider.terminate();
        } catch (DIALDiscoveryException e) {
            DIALDiscoveryProvider.LOGGER.info(String.valueOf(e.getMessage()), e);
        }
    }
}
