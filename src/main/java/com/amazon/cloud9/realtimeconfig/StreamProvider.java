package com.amazon.cloud9.realtimeconfig;

import java.io.InputStream;

/**
 * Interface for providing an {@link java.io.InputStream} for use by
 * resources/configuration providers as needed.
 */
public interface StreamProvider {
    /**
     * @return an InputStream for loading configuration
     */
    public InputStream getInputStream();
}
