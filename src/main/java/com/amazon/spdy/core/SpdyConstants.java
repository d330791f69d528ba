package com.amazon.spdy.core;

import java.nio.charset.Charset;

/**
 * Constants of the SPDY protocol that differ between its versions: the version numbers, the
 * stream priority range and the names of the HTTP request/response headers.
 */
public final class SpdyConstants {

    /** The SPDY protocol versions supported. */
    public enum SpdyVersion {
        TWO((short) 2),
        THREE((short) 3);

        private final short value;

        SpdyVersion(short value) {
            this.value = value;
        }

        /** The version number as sent in a control frame header. */
        public short getValue() {
            return value;
        }

        /**
         * @return the version with the given number
         * @throws IllegalArgumentException if no supported version has that number
         */
        public static SpdyVersion from(int value) throws IllegalArgumentException {
            for (SpdyVersion version : values()) {
                if (version.value == value) {
                    return version;
                }
            }
            throw new IllegalArgumentException("Unsupported SPDY version: " + value);
        }
    }

    /** Version given to a control frame header until its session sets one. */
    public static final SpdyVersion SPDY_PROTOCOL_VERSION = SpdyVersion.THREE;

    public static final Charset USASCII = Charset.forName("US-ASCII");

    /** Charset of the names and values in a control frame's name/value header block. */
    public static final Charset DEFAULT_CONTROL_FRAME_CHARSET = Charset.forName("UTF-8");

    private SpdyConstants() {
    }

    /**
     * The bounds of a stream's priority: 0 to 3 in SPDY/2, 0 to 7 in SPDY/3, 0 the highest in
     * both. For SPDY/2 they are the numeric minimum and maximum; for SPDY/3 the minimum is the
     * lowest priority (7) and the maximum the highest (0), as the callers compare them.
     */
    public static int getMinStreamPriority(SpdyVersion version) {
        return version == SpdyVersion.TWO ? 0 : 7;
    }

    public static int getMaxStreamPriority(SpdyVersion version) {
        return version == SpdyVersion.TWO ? 3 : 0;
    }

    public static String getHttpHostHeader(SpdyVersion version) {
        return version == SpdyVersion.TWO ? "host" : ":host";
    }

    public static String getHttpMethodHeader(SpdyVersion version) {
        return version == SpdyVersion.TWO ? "method" : ":method";
    }

    public static String getHttpSchemeHeader(SpdyVersion version) {
        return version == SpdyVersion.TWO ? "scheme" : ":scheme";
    }

    public static String getHttpStatusHeader(SpdyVersion version) {
        return version == SpdyVersion.TWO ? "status" : ":status";
    }

    public static String getHttpVersionHeader(SpdyVersion version) {
        return version == SpdyVersion.TWO ? "version" : ":version";
    }

    /** The referer is an ordinary header in both versions. */
    public static String getHttpRefererHeader(SpdyVersion version) {
        return "referer";
    }
}
