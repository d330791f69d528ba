package com.amazon.coral.util;

import java.io.InputStream;
import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A collection of utilities to inspect and supply "magic numbers" for various
 * resources.
 * 
 */
public class Magic {
    /**
     * <p>
     * Attempt to determine what kind of resource a given URI represents by
     * scanning the immediately available bits at the beginning of the content
     * referenced by the URI and returned by the underlying (vis a vis the
     * platform) protocol/connection
     * 
     * @param uri resource to for which to return a magic number
     * @return an indication of what kind of content this URI represents
     */
    public static Number getMagicNumber(URI uri) {
        Number result;
        
        try {
            // The opened stream is closed by the overload below; a failure to open is logged and
            // yields UNKNOWN.
            result = getMagicNumber(uri, uri.toURL().openStream());
        } catch (Throwable e) {
            log.error("Can not scan " + uri, e);
            result = Number.UNKNOWN;
        }
        
        return result;
    }
    
    /**
     * <p>
     * Attempt to determine what kind of resource a given URI represents by
     * scanning the immediately available bits at the beginning of the content
     * referenced by the URI and read from the given <code>InputStream</code>
     * 
     * @param uri resource to for which to return a magic number
     * @param input stream from which to read (and close) magic number
     * @return an indication of what kind of content this URI represents
     */
    public static Number getMagicNumber(URI uri, InputStream input) {
        Number result = Number.UNKNOWN;
        
        byte[] bytes = new byte[4];
        try {
            // The result is not checked; if fewer than four bytes arrive, the rest stay zero.
            read(input, /* offset= */0, /* length= */bytes.length, bytes);
            // The masks drop sign extension from the signed bytes, so CA FE BA BE gives
            // 0xCAFEBABE.
            int magic = bytes[0] << 24 & 0xFF000000 | bytes[1] << 16 & 0x00FF0000 | bytes[2] << 8 & 0x0000FF00 | bytes[3] & 0x000000FF;
            switch (magic) {
                case 0xCAFEBABE:
                    // java compiled
                    result = Number.CLASS;
                    break;
                case 0x3C3F786D:
                    result = Number.XML;
                    break;
                case 0x504B0304: // maybe jar
                    result = Number.ZIP;
                    break;

                default:
                    // isXML may read more of the stream to look past a byte order mark.
                    if (isXML(magic, bytes, input)) {
                        result = Number.XML;
                    }
                    break;
            }
        } catch (Throwable t) {
            log.error("Can not read " + uri, t);
        } finally {
            // The stream is closed on every path, including a stream supplied by the caller.
            try { input.close(); } catch (Throwable t) { /* swallowed */ }
        }

        return result;
    }

    private static boolean isXML(int magic, byte[] bytes, InputStream input) throws Throwable {
        boolean result = false;
        // Keeps the first three bytes, enough for the three-byte byte order marks listed below.
        int bom = magic & 0xFFFFFF00;
        
        switch (bom) {
            // byte order marks of UTF-EBCDIC, UTF-1, BOCU-1, SCSU and UTF-7 are not considered
            case 0xDD736673:
            case 0xF7644C00:
            case 0xFBEE2800:
            case 0x0EFEFF00:
            case 0x2B2F7600:
                return result;

            // UTF-8 BOM: skip it and look for < as the first character
            case 0xEFBBBF00:
                // Moves the first byte after the BOM to position 0 and reads three more behind it;
                // only bytes[0] is tested.
                bytes[0] = bytes[3];
                read(input, /* offset= */1, /* length= */3, bytes);
                break;

            default:
                // wide encodings (two leading zero bytes) are not considered
                switch (bom & 0xFFFF0000) {
                    case 0x0:
                    case 0xFEFF:
                    case 0xFFFE:
                        return result;
                }
                break;
        }
        
        // Only the first character is tested, so any content starting with '<' counts as XML.
        switch (bytes[0]) {
            case '<':
                result = true;
                break;
        }
        
        return result;
    }
    
    /**
     * Fills bytes[offset..offset+length) and returns false at end of stream; bytes already read
     * stay in the array.
     */
    private static boolean read(final InputStream input, 
                                final int offset, 
                                final int length, 
                                final byte[] bytes) 
    throws Throwable {
        int _offset = offset;
        int _length = length;
        while (_length > 0) {
            int count = input.read(bytes, _offset, _length);
            if (count <= 0) {
                return false;
            }
            _length -= count;
            _offset += count;
        }
          
        return true;
    }
    
    
    /**
     * UNKNOWN also covers streams that could not be opened or read.
     */
    public enum Number {
        CLASS, ZIP, XML, UNKNOWN
    }
    
    
    private static final Log log = LogFactory.getLog(Magic.class);
    
}
