/*
 * Compresses and decompresses SPDY name/value header blocks for a whole session through one shared
 * Compresser, which is primed with a preset dictionary chosen by SPDY version. Outgoing blocks are
 * first written to a byte buffer by NameValueHeaderBlock.write and then compressed to the caller's
 * stream. Incoming bytes are decompressed into a buffer and parsed back with
 * NameValueHeaderBlock.read. Every compress, uncompress and end call holds one lock, so only one
 * thread uses the shared compresser at a time.
 */
package com.amazon.spdy.core.session;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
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
 * SessionCompressionContext handles compression/decompression of
 * NameValueHeaderBlocks for a Session.
 */
public class SessionCompressionContext implements CompressionContext {

    private static final Logger logger = LoggerFactory
            .getLogger(SessionCompressionContext.class);

    /**
     * Preset dictionary for SPDY version 2 header blocks; it matches the version 3 text except for
     * the trailing NUL character, which becomes part of the dictionary bytes.
     */
    private static final byte[] V2_NAME_VALUE_HEADER_BLOCK_DICTIONARY_BYTES = (
        "optionsgetheadpostputdeletetraceacceptaccept-charsetaccept-encodingaccept-" + 
        "languageauthorizationexpectfromhostif-modified-sinceif-matchif-none-matchif-" + 
        "rangeif-unmodifiedsincemax-forwardsproxy-authorizationrangerefererteuser-agent" + 
        "100101200201202203204205206300301302303304305306307400401402403404405406407408" + 
        "409410411412413414415416417500501502503504505accept-rangesageetaglocationproxy-" + 
        "authenticatepublicretry-afterservervarywarningwww-authenticateallowcontent-base" + 
        "content-encodingcache-controlconnectiondatetrailertransfer-encodingupgradeviawarning" + 
        "content-languagecontent-lengthcontent-locationcontent-md5content-rangecontent-typeetag" +
        "expireslast-modifiedset-cookieMondayTuesdayWednesdayThursdayFridaySaturdaySundayJanFebMarAprMayJun" +
        "JulAugSepOctNovDecchunkedtext/htmlimage/pngimage/jpgimage/gifapplication/xmlapplication/xhtmltext/plainpublicmax-age" +
        "charset=iso-8859-1utf-8gzipdeflateHTTP/1.1statusversionurl\0").getBytes(SpdyConstants.USASCII);

    /**
     * Version 3 dictionary: the same text without the trailing NUL, so it is one byte shorter than
     * the version 2 table.
     */
    private static final byte[] V3_NAME_VALUE_HEADER_BLOCK_DICTIONARY_BYTES = (
        "optionsgetheadpostputdeletetraceacceptaccept-charsetaccept-encodingaccept-" +
        "languageauthorizationexpectfromhostif-modified-sinceif-matchif-none-matchif-" +
        "rangeif-unmodifiedsincemax-forwardsproxy-authorizationrangerefererteuser-agent" +
        "100101200201202203204205206300301302303304305306307400401402403404405406407408" +
        "409410411412413414415416417500501502503504505accept-rangesageetaglocationproxy-" +
        "authenticatepublicretry-afterservervarywarningwww-authenticateallowcontent-base" +
        "content-encodingcache-controlconnectiondatetrailertransfer-encodingupgradeviawarning" +
        "content-languagecontent-lengthcontent-locationcontent-md5content-rangecontent-typeetag" +
        "expireslast-modifiedset-cookieMondayTuesdayWednesdayThursdayFridaySaturdaySundayJanFebMarAprMayJun" +
        "JulAugSepOctNovDecchunkedtext/htmlimage/pngimage/jpgimage/gifapplication/xmlapplication/xhtmltext/plainpublicmax-age" +
        "charset=iso-8859-1utf-8gzipdeflateHTTP/1.1statusversionurl").getBytes(SpdyConstants.USASCII);

    /**
     * A private monitor rather than this, so code outside the class cannot hold or contend for the
     * lock that guards the compresser.
     */
    private final Object lock = new Object();

    @GuardedBy("lock")
    private final Compresser compresser;
    /**
     * Set once at construction; it selects both the dictionary and the layout that
     * NameValueHeaderBlock reads and writes.
     */
    private final SpdyVersion spdyVersion;

    public SessionCompressionContext(Compresser compresser, SpdyVersion spdyVersion) {
        this.compresser = compresser;
        this.spdyVersion = spdyVersion;

        // The compressing side receives the dictionary once, here. The decompressing side is given
        // it again on every uncompress call. Because this line calls an overridable method, a
        // subclass override runs before that subclass's own fields are set.
        compresser.setDeflaterDictionary(getNameValueHeaderBlockDictionary());
    }

    public SessionCompressionContext(SpdyVersion spdyVersion) {
        this(Compresser.newInstance(), spdyVersion);
    }

    /**
     * A null spdyVersion makes the enum switch throw NullPointerException, and any version other
     * than TWO or THREE throws IllegalArgumentException, so an unsupported version already fails
     * in the constructor.
     */
    protected byte[] getNameValueHeaderBlockDictionary() {
        switch (spdyVersion) {
            case TWO:
                return V2_NAME_VALUE_HEADER_BLOCK_DICTIONARY_BYTES;
            case THREE:
                return V3_NAME_VALUE_HEADER_BLOCK_DICTIONARY_BYTES;
            default:
                throw new IllegalArgumentException("Unsupported SPDY version: " + spdyVersion);
        }
    }

    @Override
    public NameValueHeaderBlock uncompressNameValueHeaderBlock(InputStream in, int compressedBytes)
            throws CompressionException, IOException, MalformedFrameException {

        synchronized (lock) {
            if (logger.isTraceEnabled()) {
                logger.trace("Uncompressing name/value header block, compressed length=" +
                        compressedBytes);
            }

            // The whole decompressed block is collected in memory before parsing, so the parser
            // reads a complete buffer rather than the caller's stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                int uncompressedLength = compresser.uncompress(
                        getNameValueHeaderBlockDictionary(), in, compressedBytes, out);
                if (logger.isTraceEnabled()) {
                    logger.trace("Number of uncompressed bytes: " + uncompressedLength);
                }
            }
            catch (DataFormatException e) {
                // Low-level format errors are rethrown as CompressionException, with the original
                // exception kept as the cause.
                throw new CompressionException("Uncompression failed: " + e.getMessage(), e);
            }

            ByteArrayInputStream inputStream = new ByteArrayInputStream(out.toByteArray());
            NameValueHeaderBlock headers = new NameValueHeaderBlock();
            // Malformed content inside the decompressed bytes surfaces from read as
            // MalformedFrameException, not as CompressionException.
            headers.read(inputStream, spdyVersion);

            if (logger.isTraceEnabled()) {
                logger.trace("Uncompressed name/value header block: " + headers);
            }

            return headers;
        }
    }

    @Override
    public int compressNameValueHeaderBlock(NameValueHeaderBlock nvhb, OutputStream out)
            throws CompressionException, IOException {

        synchronized (lock) {
            if (logger.isTraceEnabled()) {
                logger.trace("Compressing name/value header block: " + nvhb);
            }

            // The block is written to a buffer first, so that its exact uncompressed length is
            // known and can be passed to compress along with the bytes.
            ByteArrayOutputStream uncompressedOut = new ByteArrayOutputStream();
            int uncompressedLength = nvhb.write(uncompressedOut, spdyVersion);
            int compressedBytes;
            try {
                compressedBytes = compresser.compress(new ByteArrayInputStream(uncompressedOut.toByteArray()),
                        uncompressedLength, out);
            }
            catch (DataFormatException e) {
                throw new CompressionException("Compression failed: " + e.getMessage(), e);
            }

            if (logger.isTraceEnabled()) {
                // Percentage saved: for example, 100 uncompressed bytes compressed to 40 gives (1
                // - 40/100) * 100 = 60.00%. It is computed only when trace logging is on.
                double percentCompressed = (1 - (float) compressedBytes / uncompressedLength) * 100f;
                logger.trace(String.format("Compressed length=%d (original = %d; %6.2f%% compression)",
                        compressedBytes, uncompressedLength, percentCompressed));
            }

            return compressedBytes;
        }
    }

    @Override
    public byte[] uncompressDataBlock(InputStream in, int compressedBytes)
            throws CompressionException, IOException {
        // This context handles only header blocks, so both data-block methods throw an unchecked
        // exception.
        throw new UnsupportedOperationException("not supported on sessions");
    }

    @Override
    public int compressDataBlock(byte[] data, OutputStream out) throws IOException {
        throw new UnsupportedOperationException("not supported on sessions");
    }

    @Override
    public void end() {
        synchronized (lock) {
            // Done under the lock, so ending the compresser cannot overlap a compress or
            // uncompress call that is still running.
            compresser.end();
        }
    }
}
