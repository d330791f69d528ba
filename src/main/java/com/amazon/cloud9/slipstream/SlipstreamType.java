/*
 * Labels a request by its origin and supplies a matching request header. Each constant encodes its
 * source and version through HeaderParsingUtils once, when the enum is initialized, into a
 * single-entry immutable map.
 */
package com.amazon.cloud9.slipstream;

import com.amazon.cloud9.proxy.utils.HeaderParsingUtils;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

public enum SlipstreamType {

    /** Request from Slipstream */
    SLIPSTREAM("slipstream", "2"),

    /** Request from predictive loading */
    PREDICTION("prediction", "2"),

    /**
     * Still builds a header, from empty strings; shouldSlipstream is the only member that sets it
     * apart.
     */
    NO_SLIPSTREAM("", "");

    private final Map<String, String> header;
    private final String source;
    private final String version;

    private SlipstreamType(String source, String version) {
        this.source = source;
        this.version = version;
        final Map<String, String> headerMap = ImmutableMap.of("source", source, "version", version);
        this.header = Collections.singletonMap("x-amazon-slipstream-request",
            HeaderParsingUtils.encodeValue(headerMap));
    }

    public boolean shouldSlipstream() {
        return this != NO_SLIPSTREAM;
    }

    public String getSource() {
        return source;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the same map on every call; Collections.singletonMap rejects changes.
     */
    public Map<String, String> getHeaders() {
        return header;
    }

}
