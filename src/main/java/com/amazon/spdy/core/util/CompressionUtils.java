/*
 * Compresses and decompresses a known number of bytes through caller-supplied JZlib streams. Input
 * is read in chunks of at most 4 KB, and each piece of output is written to the output stream as
 * soon as zlib produces it. compress feeds input without flushing until the final chunk, then
 * switches to a sync flush, so its output ends with the 00 00 ff ff marker. uncompress rejects any
 * chunk that does not end with that marker, and it supplies the preset dictionary when the
 * inflater asks for one. The ZStream objects keep compression state between calls, so successive
 * chunks go through the same stream in the order they were produced.
 */
package com.amazon.spdy.core.util;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

public abstract class CompressionUtils {
    private static final int MAX_INFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    private static final int MAX_DEFLATE_INPUT_BUFFER_SIZE = 4 * 1024;
    /**
     * Floor for the deflate output buffer so small inputs still get usable room; e.g. a 10-byte
     * source gets 32 bytes instead of 7.
     */
    private static final int MIN_DEFLATE_OUTPUT_BUFFER_SIZE = 32;

    /**
     * True when the range's last four bytes are 00 00 ff ff, the empty stored block zlib emits on
     * a sync flush; ranges shorter than four bytes return false.
     */
    public static final boolean hasSyncFlushSignature(byte[] compressedData, int offset, int length) {
        return ((length >= 4) && (compressedData[offset + length - 4] == (byte) 0x00) && (compressedData[offset + length - 3] == (byte) 0x00)
                && (compressedData[offset + length - 2] == (byte) 0xff) && (compressedData[offset + length - 1] == (byte) 0xff));
    }

    /**
     * Inflates exactly length bytes and returns the number of decompressed bytes written; throws
     * if the chunk is under four bytes, the input ends early, or the marker is missing.
     */
    public static int uncompress(ZStream inflater, byte[] dictionary, InputStream input, int length,
            OutputStream output) throws DataFormatException, IOException {
        if (length < 4) {
            throw new DataFormatException("chunk to be uncompressed is too short to contain a SYNC_FLUSH signature, "
                    + "and is likely truncated; need at least 4 bytes, but have " + length);
        }

        byte[] inBuffer = new byte[Math.min(length, MAX_INFLATE_INPUT_BUFFER_SIZE)];
        // Output that needs more room than this is drained over several passes of the inner loop.
        byte[] outBuffer = new byte[(int) (inBuffer.length * 1.5)]; // Expansion factor
        byte[] syncFlushBuffer = new byte[4];
        int totalBytesWritten = 0;
        int syncFlushCount = 0;

        int totalBytesRead = 0;
        while (totalBytesRead < length) {
            int bytesRead = InputStreams.read(
                    input, inBuffer, 0, Math.min(inBuffer.length, length - totalBytesRead));
            if (bytesRead < 1) {
                throw new IOException("truncated stream; needed " + length + " bytes, but read " + totalBytesRead);
            }
            totalBytesRead += bytesRead;
            // Make sure that the data that we're inflating has a sync flush signature at the end;
            // the last 4 bytes of the chunk are collected across reads and checked once complete.
            int tailBytesToCopy = (totalBytesRead - (length - 4 + syncFlushCount));
            // Counts the bytes of this read that fall among the chunk's last four and are not yet
            // collected; e.g. length 10 read as 7 then 3 copies 7-(6+0)=1 byte, then 10-(6+1)=3,
            // reaching four and triggering the check before that read is inflated.
            if (tailBytesToCopy > 0) {
                System.arraycopy(inBuffer, bytesRead - tailBytesToCopy, syncFlushBuffer, syncFlushCount, tailBytesToCopy);
                syncFlushCount += tailBytesToCopy;

                if ((syncFlushCount == 4) && (!hasSyncFlushSignature(syncFlushBuffer, 0, 4))) {
                    throw new DataFormatException("chunk to be uncompressed is not terminated "
                            + "with a SYNC_FLUSH signature, and is likely corrupt");
                }
            }

            inflater.next_in = inBuffer;
            inflater.next_in_index = 0;
            inflater.avail_in = bytesRead;
            inflater.next_out = outBuffer;
            while (true) {
                // Each pass refills outBuffer from the start, so the previous pass's output must
                // already be written out.
                inflater.next_out_index = 0;
                inflater.avail_out = outBuffer.length;
                int zlibReturnCode = inflater.inflate(JZlib.Z_SYNC_FLUSH);
                // No progress with an untouched output buffer means this read's input is fully
                // consumed, so the next read begins.
                if ((zlibReturnCode == JZlib.Z_BUF_ERROR) && (inflater.avail_out == outBuffer.length)) {
                    break;
                } else if (zlibReturnCode == JZlib.Z_NEED_DICT) {
                    // The dictionary is set only when the stream requests it, then inflate retries
                    // the same pending input.
                    inflater.inflateSetDictionary(dictionary, dictionary.length);
                    continue;
                } else if (zlibReturnCode != JZlib.Z_OK) {
                    throw new DataFormatException("Error uncompressing: zlib returncode=" + zlibReturnCode
                            + ", message=" + inflater.msg);
                }

                int bytesInflated = outBuffer.length - inflater.avail_out;
                output.write(outBuffer, 0, bytesInflated);
                totalBytesWritten += bytesInflated;
            }
        }

        if (totalBytesRead != length) {
            throw new IOException("needed " + length + " bytes, but read " + totalBytesRead);
        }

        return totalBytesWritten;
    }

    /**
     * Deflates exactly sourceLength bytes and returns the compressed byte count; a zero length
     * reads nothing and returns 0.
     */
    public static int compress(ZStream deflater, InputStream source, int sourceLength, OutputStream destination)
            throws DataFormatException, IOException {
        byte[] inBuffer = new byte[Math.min(sourceLength, MAX_DEFLATE_INPUT_BUFFER_SIZE)];
        // E.g. sourceLength 100 gives max(32, 75) = 75 bytes.
        byte[] outBuffer = new byte[Math.max(MIN_DEFLATE_OUTPUT_BUFFER_SIZE, (int) (inBuffer.length * 0.75))];

        int totalBytesRead = 0;
        int totalBytesWritten = 0;
        while (totalBytesRead < sourceLength) {
            // Switches to Z_SYNC_FLUSH once the final chunk is handed over, producing the trailer
            // uncompress checks.
            int zlibFlushMode = JZlib.Z_NO_FLUSH;
            while (true) {
                // Refills only after the deflater has consumed the previous chunk, so pending
                // input is never overwritten.
                if ((deflater.avail_in == 0) && (totalBytesRead < sourceLength)) {
                    int maxReadLength = Math.min(inBuffer.length, sourceLength - totalBytesRead);
                    int chunkBytesRead = InputStreams.read(source, inBuffer, 0, maxReadLength);
                    if (chunkBytesRead < 1) {
                        throw new IOException("truncated stream; needed " + sourceLength
                                + " bytes, but read " + totalBytesRead);
                    }
                    if ((totalBytesRead + chunkBytesRead) == sourceLength) {
                        zlibFlushMode = JZlib.Z_SYNC_FLUSH;
                    }
                    deflater.next_in = inBuffer;
                    deflater.next_in_index = 0;
                    deflater.avail_in = chunkBytesRead;
                    totalBytesRead += chunkBytesRead;
                }

                deflater.next_out = outBuffer;
                deflater.next_out_index = 0;
                deflater.avail_out = outBuffer.length;
                int zlibReturnCode = deflater.deflate(zlibFlushMode);
                // With no output this means no progress is left, ending the call once all input is
                // read; with partial output it is a failure.
                if (zlibReturnCode == JZlib.Z_BUF_ERROR) {
                    if (deflater.avail_out != outBuffer.length) {
                        throw new DataFormatException("zlib buffer error: returncode=" + zlibReturnCode
                                + ", message=" + deflater.msg);
                    } else {
                        break;
                    }
                } else if (zlibReturnCode != JZlib.Z_OK) {
                    throw new DataFormatException("Error compressing: zlib returncode=" + zlibReturnCode
                            + ", message=" + deflater.msg);
                }

                int outputBufferBytesWritten = outBuffer.length - deflater.avail_out;
                destination.write(outBuffer, 0, outputBufferBytesWritten);
                totalBytesWritten += outputBufferBytesWritten;
            }
        }

        if (totalBytesRead != sourceLength) {
            throw new IOException("needed " + sourceLength + " bytes, but read " + totalBytesRead);
        }

        return totalBytesWritten;
    }
}
