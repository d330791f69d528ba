package com.amazon.spdy.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;

/**
 * This class assists in compression and decompression.
 */
public abstract class Compresser {
    /**
     * True only when the JDK Deflater exposes SYNC_FLUSH and the runtime is not Android. It is
     * fixed once, when the class loads.
     */
    private static final boolean HAS_SYNC_FLUSH;

    static {
        boolean hasSyncFlush = false;
        try {
            // Probed by reflection so this class still loads when Deflater lacks the constant. A
            // missing field throws and leaves the flag false.
            Field field = Deflater.class.getDeclaredField("SYNC_FLUSH");
            if (field != null) {
                hasSyncFlush = true;
            }
        } catch (Exception e) {
            // Field is missing; the JDK deflater has no SYNC_FLUSH support.
        }
        boolean isAndroid = false;
        try {
            // If this class is present, the runtime is treated as Android and always gets the
            // JZlib path.
            Class.forName("android.app.Application");
            isAndroid = true;
        } catch (Exception e) {
        }
        HAS_SYNC_FLUSH = hasSyncFlush && !isAndroid;
    }

    /**
     * Creates a new instance of {@link Compresser}.
     */
    public static Compresser newInstance() {
        return HAS_SYNC_FLUSH ? new Jdk7Compresser() : new JzlibCompresser();
    }

    /**
     * Checks a zlib data block to see if it has the Z_SYNC signature.
     */
    protected static final boolean hasSyncFlushSignature(byte[] compressedData, int offset, int length) {
        // True when the block ends with 00 00 FF FF, the empty stored block a zlib sync flush
        // emits. Lengths under 4 return false before any index is read.
        return length >= 4 && compressedData[offset + length - 4] == 0x00 && compressedData[offset + length - 3] == 0x00
                && compressedData[offset + length - 2] == (byte) 0xFF && compressedData[offset + length - 1] == (byte) 0xFF;
    }

    /**
     * Sets the Deflater dictionary to be used when compressing.
     */
    public abstract void setDeflaterDictionary(byte[] dictionary);

    /**
     * Uncompresses the compressed block in the input stream and returns the number of bytes written to out.
     */
    public abstract int uncompress(byte[] dictionary, InputStream in, int compressedLength, OutputStream out) throws DataFormatException, IOException;

    /**
     * Compresses the uncompressed block in the input stream and returns the number of bytes written to out.
     */
    public abstract int compress(InputStream in, int uncompressedLength, OutputStream out) throws DataFormatException, IOException;

    /**
     * Frees any dynamically allocated data structures.
     */
    public void end() {
    }

}
