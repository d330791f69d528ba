/*
 * Gzip layer around another MetricsContentEncoder. encode runs the delegate and then compresses
 * its bytes; decode decompresses and then hands the plain bytes to the delegate. The content type
 * and version come from the delegate, while the encoding is always reported as gzip. IOExceptions
 * from the streams are rethrown as RuntimeException, and only the delegate's ParseException stays
 * checked.
 */
package com.amazon.cloud9.metrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * {@link MetricsContentEncoder} decorator that applies gzip compression
 * on the byte stream returned by the delegate.
 */
public class GzipMetricsContentEncoder implements MetricsContentEncoder {

	/**
	 * A 4 KiB buffer, allocated again on each copy call.
	 */
	private static final int BUF_SIZE = 1024 * 4;

	private final MetricsContentEncoder delegate;

	public GzipMetricsContentEncoder( MetricsContentEncoder delegate ) {
		// Fails at construction, so encode and decode never meet a null delegate.
		if( delegate == null ) {
			throw new IllegalArgumentException( "delegate cannot be null" );
		}
		this.delegate = delegate;
	}

	@Override
	public byte[] encode( List<MetricsContainer> metricsContainers ) throws ParseException {
		byte[] uncompressedBytes = delegate.encode( metricsContainers );
		byte[] compressedBytes = compressBytes( uncompressedBytes );
		return compressedBytes;
	}

	@Override
	public List<MetricsContainer> decode( byte[] metricsBytes ) throws ParseException {
		byte[] uncompressedBytes = uncompress( metricsBytes );
		List<MetricsContainer> metricsContainers = delegate.decode( uncompressedBytes );
		return metricsContainers;
	}

	@Override
	public String getContentType() {
		return delegate.getContentType();
	}

	@Override
	public String getContentEncoding() {
		return "gzip";
	}

	/**
	 * Delegates to the delegate. 
	 */
	@Override
	public String getVersion() {
		return delegate.getVersion();
	}


	private byte[] compressBytes( byte[] uncompressedBytes ) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream( uncompressedBytes );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream( baos );

			// Copy the gzipped output.
			copy( bais, gzipOut );
			// Closing the stream writes the gzip trailer into baos; reading baos before this would
			// return an incomplete gzip stream.
			gzipOut.close();

			return baos.toByteArray();
		} catch(IOException e) {
			throw new RuntimeException( "Could not compressed metrics request", e );
		}
	}

	private byte[] uncompress( byte[] gzippedBytes ) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream( gzippedBytes );
			// The constructor already reads the gzip header, so input that is not gzip fails here
			// with an IOException, which becomes a RuntimeException.
			GZIPInputStream gzipIn = new GZIPInputStream( bais );
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			copy( gzipIn, baos );
			gzipIn.close();

			return baos.toByteArray();
		} catch(IOException e) {
			throw new RuntimeException( "Could not uncompress metrics request", e );
		}
	}

	/**
	 * Copies all bytes from one stream to the other and returns the number of bytes copied.
	 */
	private static long copy( InputStream from, OutputStream to ) throws IOException {
		byte[] buf = new byte[BUF_SIZE];

		long total = 0;
		int bytesRead = -1;

		// The last read may fill only part of the buffer, so exactly bytesRead bytes are written
		// each time; -1 marks the end of the input.
		while( (bytesRead = from.read( buf )) != -1 ) {
			to.write( buf, 0, bytesRead );
			total += bytesRead;
		}

		return total;
	}
}
