package com.amazon.coral.reflect.cache;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.zip.Adler32;
import java.util.zip.Checksum;

/**
 * A {@link Converter} which annotates byte buffers with checksumming information
 * so that reads can verify the integrity.
 */
public class VerificationByteConverter extends AbstractConverter<ByteBuffer, ByteBuffer> {
    /**
     * Construct a new instance.
     */
    public VerificationByteConverter() {
    }

    /**
     * Annotate the buffer with verification information.
     *
     * @param buff The input byte buffer (must be non-null)
     * @return The transformed buffer
     */
    @Override
    public ByteBuffer convertTo(final ByteBuffer buff) {
        if (buff == null) {
            throw new IllegalArgumentException();
        }

        return annotateBuffer(buff);
    }

    /**
     * Verifies the buffer content against the stored checksum and strips the checksum information.
     *
     * @param buff The buffer to process
     * @return The unmarkedup buffer
     * @throws VerificationException The buffer could not be verified
     */
    @Override
    public ByteBuffer convertFrom(final ByteBuffer buff) {
        if (buff == null) {
            throw new IllegalArgumentException();
        }

        // The input buffer itself is returned, positioned just past the 8-byte header, so its
        // remaining bytes are the payload.
        unannotateBuffer(buff);
        return buff;
    }

    private long newChecksum(final ByteBuffer buff) {
        // Adler32 values fit in 32 bits and are stored widened to a long.
        final Checksum checksum = new Adler32();
        final byte[] bytes = getBytes(buff);
        checksum.update(bytes, 0, bytes.length);
        return checksum.getValue();
    }

    private ByteBuffer annotateBuffer(final ByteBuffer buff) {
        // Layout is an 8-byte checksum followed by the payload; a 100-byte payload gives a
        // 108-byte buffer.
        final ByteBuffer tmp = ByteBuffer.allocate(buff.remaining() + 8);
        // The checksum is taken through a slice before put copies the payload, because put
        // advances the source position to its limit.
        tmp.putLong(newChecksum(buff));
        tmp.put(buff);
        ((Buffer) tmp).rewind();
        return tmp;
    }

    private ByteBuffer unannotateBuffer(final ByteBuffer buff) {
        // A buffer with fewer than 8 remaining bytes fails here before any comparison.
        final long actual = buff.getLong();
        final long expected = newChecksum(buff);

        if (actual != expected) {
            throw new VerificationException();
        }

        return buff;
    }

    private byte[] getBytes(final ByteBuffer buff) {
        final byte[] result = new byte[buff.limit() - buff.position()];
        buff.slice().get(result);
        return result;
    }
}
