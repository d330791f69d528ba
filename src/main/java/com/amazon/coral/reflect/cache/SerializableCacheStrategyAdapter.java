package com.amazon.coral.reflect.cache;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * A wrapper for interacting with a {@link CacheStrategy} using object keys/values.
 *
 * @param <K> The type of the keys
 * @param <V> The type of the values
 */
public class SerializableCacheStrategyAdapter<K extends Serializable, V extends Serializable>
    extends CacheStrategyAdapter<K, V, CharSequence, ByteBuffer> {
    /**
     * Construct a new instance.
     *
     * @param delegate The underlying stored buffer strategy
     */
    public SerializableCacheStrategyAdapter(final CacheStrategy<CharSequence, ByteBuffer> delegate) {
        // Keys become digest strings, or stay as they are when already character sequences; values
        // become serialized bytes.
        super(delegate,
              new SerializationCharSequenceConverter<K>(),
              new SerializationByteConverter<V>());
    }
}
