package com.amazon.cloud9.dial.discovery;

/**
 * Callback for reacting to Datagram Receiver events
 */

public final class DatagramReceiverDelegate {

    public final DIALDiscoveryProvider provider;

    public DatagramReceiverDelegate(DIALDiscoveryProvider provider) {
        this.provider = provider;
    }

    /**
     * Called on the receiver thread as it exits. If the provider was already terminated, the
     * resulting exception is only logged.
     */
    public void onFinish() {
        try {
            this.provider.terminate();
        } catch (DIALDiscoveryException e) {
            DIALDiscoveryProvider.LOGGER.info(String.valueOf(e.getMessage()), e);
        }
    }
}
