package com.amazon.cloud9.proxy;

/**
 * Header names are sent and matched exactly as written here. Changing one changes what goes over
 * the wire.
 */
public interface ProxyConstants {
    public static final String SLIPSTREAM_REQUEST_HEADER = "x-amazon-slipstream-request";
    public static final String SLIPSTREAM_REQUEST_HEADER_FIELD_VERSION = "version";
    public static final String SLIPSTREAM_REQUEST_HEADER_FIELD_SOURCE = "source";
    public static final String SLIPSTREAM_RESPONSE_HEADER = "x-amazon-slipstream-response";
    public static final String SLIPSTREAM_BYPASS_HEADER = "x-amazon-slipstream-bypass-request";

    /** Header name that is added to every request for the main frame. */
    public static final String MAIN_FRAME_HEADER_NAME = "X-Silk-MainFrame";
}
