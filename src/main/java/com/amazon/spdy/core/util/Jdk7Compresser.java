package com.amazon.spdy.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * This class assists in compression and decompression, using the JDK
 * deflater's SYNC_FLUSH support.
 */
public class Jdk7Compresser extends Compresser {
    protected static final int DEFAULT_COMPRESSION_LEVEL = 1; // 1=Fastest
    protected static final int DEFAULT_COMPRESSION_STRATEGY = 0; // 0=Default

    private static final int MAX_INFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    private static final int MAX_DEFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    private static final int MIN_DEFLATE_OUTPUT_BUFFER_SIZE = 32; // Must be > 0

    private Deflater deflater = new Deflater(DEFAULT_COMPRESSION_LEVEL);
    private Inflater inflater = new Inflater();

    /**
     * Sets the Deflater dictionary to be used when compressing.
     */
    @Override
    public void setDeflaterDictionary(byte[] dictionary) {
        deflater.setDictionary(dictionary);
    }

    /**
     * Uncompresses the compressed block in the input stream and returns the number of bytes written to out.
     */
    @Override
    public int uncompress(byte[] dictionary, InputStream in, int compressedLength, OutputStream out) throws DataFormatException, IOException {
        // Every valid chunk ends with the four-byte sync-flush marker, so anything shorter is
        // rejected before any read.
        if (compressedLength < 4) {
            throw new DataFormatException("chunk to be uncompressed is too short to contain a SYNC_FLUSH signature, "
                    + "and is likely truncated; need at least 4 bytes, but have " + compressedLength);
        }
        byte[] inBuf = new byte[Math.min(compressedLength, MAX_INFLATE_INPUT_BUFFER_SIZE)];
        // This buffer is never empty, because compressedLength is at least 4 here, giving at least
        // 6 bytes.
        byte[] outBuf = new byte[(int) (inBuf.length * 1.5)]; // Output buffer should be larger than input
        byte[] last4 = new byte[4];
        int numLast4Captured = 0;

        int read;
        int totalBytesConsumed = 0;
        int uncompressedLength = 0;
        while (totalBytesConsumed < compressedLength) {
            read = InputStreams.read(in, inBuf, 0, Math.min(inBuf.length, compressedLength - totalBytesConsumed));
            if (read < 1) {
                throw new IOException("truncated stream; needed " + compressedLength + " bytes, but read " + totalBytesConsumed);
            }
            totalBytesConsumed += read;

            // need to make sure last-4 holds the last four bytes of the data chunk
            int numLast4InBuffer = totalBytesConsumed - (compressedLength - 4 + numLast4Captured);
            if (numLast4InBuffer > 0) {
                System.arraycopy(inBuf, read - numLast4InBuffer, last4, numLast4Captured, numLast4InBuffer);
                numLast4Captured += numLast4InBuffer;

                // Verify the chunk ends with the SYNC_FLUSH signature
                if (numLast4Captured == 4 && !hasSyncFlushSignature(last4, 0, 4)) {
                    throw new DataFormatException("chunk to be uncompressed is not terminated with a SYNC_FLUSH signature, and is likely corrupt");
                }
            }

            // The inflater keeps state across calls, so chunks must be uncompressed in the order
            // they were compressed.
            inflater.setInput(inBuf, 0, read);

            int opResult;
            while (true) {
                // Inflate one output buffer at a time
                opResult = inflater.inflate(outBuf, 0, outBuf.length);
                // A zero return with needsDictionary means inflation stopped for the preset
                // dictionary, so it is set and inflation retried. Any other zero means this input
                // is used up.
                if (opResult == 0 && inflater.needsDictionary()) {
                    inflater.setDictionary(dictionary);
                    continue;
                } else if (opResult == 0) {
                    break;
                }

                out.write(outBuf, 0, opResult);
                uncompressedLength += opResult;
            }
        }
        if (totalBytesConsumed != compressedLength) {
            throw new IOException("needed " + compressedLength + " bytes, but read " + totalBytesConsumed);
        }

        return uncompressedLength;
    }

    /**
     * Compresses the uncompressed block in the input stream and returns the number of bytes written to out.
     */
    @Override
    public int compress(InputStream in, int uncompressedLength, OutputStream out) throws DataFormatException, IOException {
        // An uncompressedLength of 0 skips the loop and returns 0 with nothing written.
        byte[] inBuf = new byte[Math.min(uncompressedLength, MAX_DEFLATE_INPUT_BUFFER_SIZE)];
        // At least 32 bytes, so deflate has room even for tiny or empty input. An input buffer of
        // 4096 gives 3072.
        byte[] outBuf = new byte[Math.max(MIN_DEFLATE_OUTPUT_BUFFER_SIZE, (int) (inBuf.length * .75))]; // Output buffer should be smaller than input

        int read;
        int numConsumed = 0;
        int compressedLength = 0;
        while (numConsumed < uncompressedLength) {
            int deflaterMode = Deflater.NO_FLUSH;
            // New input is fed only after the deflater has drained the previous slice.
            while (deflater.needsInput() && numConsumed < uncompressedLength) {
                read = InputStreams.read(in, inBuf, 0, Math.min(inBuf.length, uncompressedLength - numConsumed));
                if (read < 1) {
                    throw new IOException("truncated stream; needed " + uncompressedLength + " bytes, but read " + numConsumed);
                }

                numConsumed += read;
                if (numConsumed == uncompressedLength) {
                    // Only the slice that completes the block is deflated with SYNC_FLUSH, so the
                    // output ends with the 00 00 FF FF marker that uncompress checks.
                    deflaterMode = Deflater.SYNC_FLUSH;
                }

                deflater.setInput(inBuf, 0, read);
            }

            // Deflate one output buffer at a time
            while (true) {
                // Repeats until deflate returns 0, so all pending output for this mode is written.
                int opResult = deflater.deflate(outBuf, 0, outBuf.length, deflaterMode);
                if (opResult == 0) {
                    break;
                }
                out.write(outBuf, 0, opResult);
                compressedLength += opResult;
            }
        }
        if (numConsumed != uncompressedLength) {
            throw new IOException("needed " + uncompressedLength + " bytes, but read " + numConsumed);
        }
        return compressedLength;
    }

    /**
     * Frees any dynamically allocated data structures.
     */
    @Override
    public void end() {
        deflater.end();
        inflater.end();
    }

}
