/*
 * Compresses and uncompresses stream data blocks through one Compresser that the instance owns,
 * guarding each use with a private lock. Uncompression gathers the Compresser's output in a memory
 * buffer and returns its bytes. Compression wraps the byte array as an input stream and writes
 * straight to the caller's OutputStream. A DataFormatException from the Compresser becomes a
 * CompressionException, while an IOException passes through unchanged. Name/value header blocks
 * are refused with UnsupportedOperationException, and end is passed to the Compresser under the
 * same lock.
 */
package com.amazon.spdy.core.stream;

import com.amazon.spdy.core.frame.MalformedFrameException;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.util.Compresser;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.CompressionException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DataFormatException;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CompressionContext implementation for SPDY streams.
 * <p>
 * Only Data Frame compression is done within the context of the stream;
 * name/value header blocks are not supported here.
 */
public class StreamCompressionContext implements CompressionContext {

  private final static Logger logger =
      LoggerFactory.getLogger(StreamCompressionContext.class);

  // Lock for protecting compresser.
  private final Object lock = new Object();

  /**
   * Used only inside synchronized (lock) blocks, so compress, uncompress and end never run at the
   * same time on it.
   */
  @GuardedBy("lock")
  private final Compresser compresser;

  /**
   * Creates a CompressionContext with the supplied {@link Compresser}.
   *
   * @param compresser Compresser instance
   */
  public StreamCompressionContext(Compresser compresser)
  {
    this.compresser = compresser;
  }

  public StreamCompressionContext()
  {
    // Each context made this way gets its own Compresser from Compresser.newInstance().
    this(Compresser.newInstance());
  }

  @Override
  public byte[] uncompressDataBlock(InputStream in, int compressedLen)
      throws CompressionException, IOException {
    synchronized (lock) {

      if (logger.isTraceEnabled()) {
        logger.trace("Uncompressing data block, compressed length=" + compressedLen);
      }

      // All uncompressed bytes land here; uncompressedLen is only logged, and the returned array
      // carries the data.
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int uncompressedLen;
      try {
        // pass in a null rsv
        uncompressedLen = compresser.uncompress(null, in, compressedLen, out);
      }
      catch (DataFormatException e) {
        // The original DataFormatException stays attached as the cause.
        throw new CompressionException("Uncompression failed: " + e.getMessage(), e);
      }

      if (logger.isTraceEnabled()) {
        logger.trace("Uncompressed length=" + uncompressedLen);
      }

      return out.toByteArray();
    }
  }

  @Override
  public int compressDataBlock(byte[] block, OutputStream out)
      throws CompressionException, IOException {
    synchronized (lock) {

      if (logger.isTraceEnabled()) {
        logger.trace("Compressing data block, uncompressed length=" + block.length);
      }

      int compressedLen;
      try {
        ByteArrayInputStream in = new ByteArrayInputStream(block);
        compressedLen = compresser.compress(in, block.length, out);
      }
      catch (DataFormatException e) {
        throw new CompressionException("Compression failed: " + e.getMessage(), e);
      }

      if (logger.isTraceEnabled()) {
        // Example: a 200-byte block compressed to 50 bytes gives 100 * (1 - 0.25) = 75.00%; an
        // empty block divides by zero in float and logs a non-finite value.
        double percentCompressed = 100.0f * (1 - (float)compressedLen / block.length);
        logger.trace(String.format("Compressed length=%d (%6.2f%% compression)",
            compressedLen, percentCompressed));
      }

      return compressedLen;
    }
  }

  @Override
  public NameValueHeaderBlock uncompressNameValueHeaderBlock(
      InputStream in, int compressedLen)
      throws CompressionException, IOException, MalformedFrameException {
    // Always throws, whatever the input, so header blocks must not be passed to a stream context.
    throw new UnsupportedOperationException("not supported on streams");
  }

  @Override
  public int compressNameValueHeaderBlock(
      NameValueHeaderBlock headers, OutputStream out) throws IOException {
    throw new UnsupportedOperationException("not supported on streams");
  }

  @Override
  public void end() {
    synchronized (lock) {
      compresser.end();
    }
  }
}
