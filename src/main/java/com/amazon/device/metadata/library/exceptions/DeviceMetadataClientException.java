/*
 * Checked wrapper that carries any getDeviceMetadata failure as its cause.
 */
package com.amazon.device.metadata.library.exceptions;

public class DeviceMetadataClientException extends Exception {
    public DeviceMetadataClientException(final Throwable cause) {
        super(cause);
    }
}
