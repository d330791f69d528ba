/*
 * Compresses and inflates SPDY blocks through JZlib's zlib port, keeping one deflater and one
 * inflater alive across calls so each block continues the same compression stream as the blocks
 * before it. The constructor sets up both streams, setDeflaterDictionary gives the deflater a
 * preset dictionary, and compress and uncompress each move a fixed byte count from an InputStream
 * to an OutputStream in bounded chunks. Each non-empty block that compress writes ends with a sync
 * flush, and uncompress rejects blocks without that tail, so blocks must be handled by one
 * instance in the order they were produced.
 */
package com.amazon.spdy.core.util;

import com.jcraft.jzlib.Deflater;
import com.jcraft.jzlib.Inflater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

/**
 * This class assists in compression and decompression, using JZlib.
 */
public class JzlibCompresser extends Compresser {

    protected static final int DEFAULT_COMPRESSION_LEVEL = 1; // 1=Fastest
    protected static final int DEFAULT_COMPRESSION_STRATEGY = 0; // 0=default, 1=filtered, 2=HUFFMAN_ONLY
    /**
     * Window bits of 12 give the deflater a 4096-byte history window, smaller than zlib's usual 32
     * KB, which limits memory per stream.
     */
    protected static final int DEFAULT_WINDOW_BITS = 12;

    private static final int MAX_INFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    private static final int MAX_DEFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    private static final int MIN_DEFLATE_OUTPUT_BUFFER_SIZE = 32; // Must be > 0

    private final Deflater deflater;
    private final Inflater inflater;

    /**
     * Creates a new instance of {@link JzlibCompresser}.
     */
    public JzlibCompresser() {
        deflater = new Deflater();
        // A setup failure surfaces as an unchecked RuntimeException carrying zlib's code and
        // message, so constructing an instance can fail at runtime.
        int zlibReturnCode = deflater.deflateInit(DEFAULT_COMPRESSION_LEVEL, DEFAULT_WINDOW_BITS);
        if (zlibReturnCode != 0) { // Z_OK
            throw new RuntimeException("Unable to initialize deflater!  zlib return code " + zlibReturnCode + ", message=" + deflater.msg);
        }
        zlibReturnCode = deflater.deflateParams(DEFAULT_COMPRESSION_LEVEL, DEFAULT_COMPRESSION_STRATEGY);
        if (zlibReturnCode != 0) { // Z_OK
            throw new RuntimeException("Unable to set deflater params!  zlib return code " + zlibReturnCode + ", message=" + deflater.msg);
        }

        inflater = new Inflater();
        inflater.inflateInit();
    }

    /**
     * Sets the Deflater dictionary to be used when compressing.
     */
    @Override
    public void setDeflaterDictionary(byte[] dictionary) {
        // The whole array is used as the dictionary; a reader must supply the same bytes when its
        // inflater asks for a dictionary.
        deflater.setDictionary(dictionary, dictionary.length);
    }

    /**
     * Uncompresses the compressed block in the input stream and returns the number of bytes written to out.
     */
    @Override
    public int uncompress(byte[] dictionary, InputStream in, int compressedLength, OutputStream out) throws DataFormatException, IOException {
        // Fewer than 4 bytes cannot hold the 00 00 FF FF sync flush tail checked below, so such
        // blocks fail before anything is read from the stream.
        if (compressedLength < 4) {
            throw new DataFormatException("chunk to be uncompressed is too short to contain a SYNC_FLUSH signature, "
                    + "and is likely truncated; need at least 4 bytes, but have " + compressedLength);
        }
        // Input is read in chunks of at most 4096 bytes and inflated into a buffer half again as
        // large; for example, a 6000-byte block uses a 4096-byte input buffer and a 6144-byte
        // output buffer. Larger output is drained over several inflate calls.
        byte[] inBuf = new byte[Math.min(compressedLength, MAX_INFLATE_INPUT_BUFFER_SIZE)];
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
            // numLast4InBuffer counts how many of the block's final four bytes arrived in this
            // read and are not yet captured. For a 6000-byte block read as 4096 and then 1904
            // bytes, the first read gives 4096 - 5996, which is negative, and the second gives
            // 6000 - 5996 = 4, so inBuf[1900..1903] is copied. If short reads stop at 5998, two
            // bytes are copied then, and the last two go into last4[2..3] on the next read.
            if (numLast4InBuffer > 0) {
                System.arraycopy(inBuf, read - numLast4InBuffer, last4, numLast4Captured, numLast4InBuffer);
                numLast4Captured += numLast4InBuffer;

                // Verify the chunk ends with the SYNC_FLUSH signature
                if (numLast4Captured == 4 && !hasSyncFlushSignature(last4, 0, 4)) {
                    throw new DataFormatException("chunk to be uncompressed is not terminated with a SYNC_FLUSH signature, and is likely corrupt");
                }
            }

            // Each chunk replaces the inflater's input. The loop below keeps inflating until zlib
            // can make no further progress before inBuf is refilled.
            inflater.next_in = inBuf;
            inflater.next_in_index = 0;
            inflater.avail_in = read;

            inflater.next_out = outBuf;

            while (true) {
                // Inflate one output buffer at a time
                inflater.next_out_index = 0;
                // The output space is reset on each pass so the whole buffer is reused, and the
                // bytes produced are outBuf.length minus what remains.
                inflater.avail_out = outBuf.length;

                // Z_SYNC_FLUSH asks zlib to emit all output it can from the input given so far,
                // matching the flush each block ends with.
                int opResult = inflater.inflate(2); // Z_SYNC_FLUSH
                // If Z_BUF_ERROR comes back after some output was produced, the code falls through
                // to the error branch below and throws.
                if (opResult == -5 && inflater.avail_out == outBuf.length) { // Z_BUF_ERROR
                    break; // No further output
                } else if (opResult == 2) { // Z_NEED_DICT
                    // zlib reports Z_NEED_DICT when the stream header calls for a preset
                    // dictionary. Once it is set, inflate is retried with the same empty output
                    // buffer. A null dictionary fails here with a NullPointerException on
                    // dictionary.length.
                    inflater.inflateSetDictionary(dictionary, dictionary.length);
                    continue;
                } else if (opResult != 0) { // Z_OK
                    throw new DataFormatException("Error uncompressing: zlib returncode=" + opResult + ", message=" + inflater.msg);
                }

                int inflatedBytes = outBuf.length - inflater.avail_out;
                out.write(outBuf, 0, inflatedBytes);
                uncompressedLength += inflatedBytes;
            }
        }
        // Each read is capped at the bytes still owed, so this check holds the consumed count to
        // exactly compressedLength.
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
        // Buffers scale with the block. inBuf holds at most 4096 bytes, and outBuf is three
        // quarters of that size but never under 32; for example, a 20-byte block gets a 20-byte
        // input buffer and a 32-byte output buffer. A zero-length block skips the loop and returns
        // 0 without writing anything.
        byte[] inBuf = new byte[Math.min(uncompressedLength, MAX_DEFLATE_INPUT_BUFFER_SIZE)];
        byte[] outBuf = new byte[Math.max(MIN_DEFLATE_OUTPUT_BUFFER_SIZE, (int) (inBuf.length * .75))]; // Output buffer should be smaller than input

        int read;
        int numConsumed = 0;
        int compressedLength = 0;
        while (numConsumed < uncompressedLength) {
            // The mode resets to no-flush on every pass and becomes Z_SYNC_FLUSH only on the pass
            // that reads the block's last byte, so the flush is emitted once, at the end of the
            // block.
            int deflaterMode = 0; // Z_NO_FLUSH
            // A read happens only after the deflater has consumed its previous input. Setting
            // avail_in to a positive count ends this loop, so at most one chunk is read per pass.
            while (deflater.avail_in == 0 && numConsumed < uncompressedLength) {
                read = InputStreams.read(in, inBuf, 0, Math.min(inBuf.length, uncompressedLength - numConsumed));
                if (read < 1) {
                    throw new IOException("truncated stream; needed " + uncompressedLength + " bytes, but read " + numConsumed);
                }

                numConsumed += read;
                if (numConsumed == uncompressedLength) {
                    deflaterMode = 2; // Z_SYNC_FLUSH
                }

                deflater.next_in = inBuf;
                deflater.next_in_index = 0;
                deflater.avail_in = read;
            }

            // Deflate one output buffer at a time
            deflater.next_out = outBuf;
            // The drain loop reuses outBuf, resetting its free space on each pass, until deflate
            // stops producing output.
            while (true) {
                deflater.next_out_index = 0;
                deflater.avail_out = outBuf.length;

                int opResult = deflater.deflate(deflaterMode);
                // Z_BUF_ERROR with the output buffer untouched means zlib has nothing more to emit
                // for this input; the same code after partial output is treated as a failure.
                if (opResult == -5) { // Z_BUF_ERROR
                    if (deflater.avail_out == outBuf.length) { // No further output
                        break;
                    }
                    throw new DataFormatException("zlib buffer error: returncode=" + opResult + ", message=" + deflater.msg);
                } else if (opResult != 0) { // Z_OK
                    throw new DataFormatException("Error compressing: zlib returncode=" + opResult + ", message=" + deflater.msg);
                }

                int deflatedBytes = outBuf.length - deflater.avail_out;
                out.write(outBuf, 0, deflatedBytes);
                compressedLength += deflatedBytes;
            }
        }
        if (numConsumed != uncompressedLength) {
            throw new IOException("needed " + uncompressedLength + " bytes, but read " + numConsumed);
        }
        return compressedLength;
    }

}
