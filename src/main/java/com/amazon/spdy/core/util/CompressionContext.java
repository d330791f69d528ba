package com.amazon.spdy.core.util;

import com.amazon.spdy.core.frame.MalformedFrameException;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides a common interface for compression and decompression of SPDY Name-Value Header Blocks and TCP Data.  Note that all operations mutate the
 * endpoints internal compression context (and must be done in order against the respective compressor or decompressor).
 */
public interface CompressionContext {
    /**
     * Compresses the uncompressed data block according to the current context and returns the number of bytes written to out.
     */
    int compressDataBlock(byte[] data, OutputStream out) throws CompressionException, IOException;

    /**
     * Compresses a name-value block according to the current compressor's context and returns the number of bytes written to out.
     */
    int compressNameValueHeaderBlock(NameValueHeaderBlock headerBlock, OutputStream out) throws CompressionException, IOException;

    /**
     * Uncompresses the compressed data block according to the current context and returns the raw bytes.
     */
    byte[] uncompressDataBlock(InputStream in, int length) throws CompressionException, IOException;

    /**
     * Uncompresses a name-value block according to the current decompressor's context and returns the header block.
     */
    NameValueHeaderBlock uncompressNameValueHeaderBlock(InputStream in, int length) throws CompressionException, IOException, MalformedFrameException;

    /**
     * Frees any dynamically allocated data structures.
     */
    void end();

}
