package com.amazon.cloud9.realtimeconfig;

import java.io.IOException;
import java.io.InputStream;

/**
 * The only caller shown passes null as existingResource, and it opens and closes the stream
 * itself.
 */
public interface ResourceDecoder<T> {
    /**
     * Decode into an instance of T.
     *
     * @param inputStream of the config
     * @param existingResource to compare against, usually the same config currently in use
     * @return instance of T parsed from the inputStream data, equal to existingResource if decoded content is the same
     * @throws IOException on resource access failure
     */
    public T decodeAndCompare(final InputStream inputStream,
            final T existingResource) throws IOException;
}
