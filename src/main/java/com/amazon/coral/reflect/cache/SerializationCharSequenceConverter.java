package com.amazon.coral.reflect.cache;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sun.misc.BASE64Encoder;

/**
 * A {@link Converter} which derives a character sequence by computing a digest
 * from the object serialized as an array of bytes.
 * This is used as a compromise solution so that cache keys can always be reduced down
 * to a flat, printable, string form.
 *
 * <p>
 * The {@code MD5} digest is used.
 * </p>
 *
 * @see java.security.MessageDigest
 *
 * @param <T> The object type
 */
public class SerializationCharSequenceConverter<T extends Serializable> extends AbstractConverter<T, CharSequence> {
    /**
     * Turns keys that are not character sequences into bytes before digesting.
     */
    private final SerializationByteConverter<T> byteConverter = new SerializationByteConverter<T>();

    /**
     * Construct a new instance.
     */
    public SerializationCharSequenceConverter() {
    }

    /**
     * A new digest on each call, since a MessageDigest instance is not safe to share across
     * threads.
     */
    private MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        }
        catch (final NoSuchAlgorithmException error) {
            throw new ConversionException(error);
        }
    }

    private CharSequence digest(final byte[] content) {
        final byte[] digest = newDigest().digest(content);
        // MD5 yields 16 bytes, which Base64 renders as 24 characters ending in "==".
        return new BASE64Encoder().encode(digest);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CharSequence convertTo(final T value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }

        CharSequence key;

        // Character sequences skip serialization and digesting, so the key keeps its readable
        // form.
        if (value instanceof CharSequence) {
            key = (CharSequence) value;
        }
        else {
            final ByteBuffer buff = byteConverter.convertTo(value);

            // Copy the remaining bytes of the buffer into an array
            final byte[] bits = new byte[buff.limit() - buff.position()];
            // Copying through slice leaves the source buffer's position unchanged.
            buff.slice().get(bits);

            key = digest(bits);
        }

        return key;
    }

    /**
     * Throws {@link UnsupportedOperationException}.
     *
     * @param key The key that was used to store the value
     * @return never
     */
    @Override
    public T convertFrom(final CharSequence key) {
        // A digest is one-way, so the original object cannot be rebuilt from its key.
        throw new UnsupportedOperationException();
    }
}
