package com.amazon.coral.util.http;

import com.amazon.coral.util.LexographicalComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RawHttpRequestMessage extends RawHttpMessage implements HttpRequestMessage {
    
    private final Map<CharSequence, List<CharSequence>> headers;
    private final byte[] payload;
    private final CharSequence method;
    private final CharSequence uri;
    private final CharSequence version;
    private final int offset;
    private final View view;

    /**
     * Constructs a request parsed from specified <code>bytes</code>
     * starting at index 0.
     *
     * @param bytes the request bytes.
     */
    public RawHttpRequestMessage(byte[] bytes) {
        this(bytes, 0);
    }
    
    /**
     * Constructs a request parsed from specified <code>bytes</code>
     * starting at <code>start</code>.
     *
     * @param bytes the request bytes.
     * @param start the start index into <code>bytes</code>.
     */
    public RawHttpRequestMessage(byte[] bytes, int start) {
        this(bytes, start, true);
    }
    
    /**
     * Constructs a request parsed from specified <code>bytes</code>,
     * but does not parse the payload.  If <code>wantPayload</code> is
     * <code>false</code>, calling <code>getPayload</code> leads to
     * undefined behavior.
     *
     * @param bytes the request bytes.
     * @param wantPayload whether the payload should be parsed.
     */
    public RawHttpRequestMessage(byte[] bytes, boolean wantPayload) {
        this(bytes, 0, wantPayload);
    }

    /**
     * Constructs a request parsed from specified <code>bytes</code>
     * starting at <code>start</code>, but does not parse the payload.
     * If <code>wantPayload</code> is <code>false</code>, calling
     * <code>getPayload</code> leads to undefined behavior.
     *
     * @param bytes the request bytes.
     * @param start the start byte index into <code>bytes</code>.
     * @param wantPayload whether the payload should be parsed.
     */
    public RawHttpRequestMessage(byte[] bytes, int start, boolean wantPayload) {
        super(bytes);
        
        ParseListener l = new ParseListener();
        l.wantPayload(wantPayload);
        
        RawHttpMessageParser.parseRequest(l, bytes, start);
        
        for (Map.Entry<CharSequence, List<CharSequence>> e : l.headers.entrySet()) {
            List<CharSequence> v = e.getValue();
            // Values are sorted case-sensitively, so their order does not depend on the order the
            // header lines appeared in the bytes.
            Collections.sort(v, LexographicalComparator.CASE_SENSITIVE_ORDER);
            // Each list is frozen before the map is wrapped, so neither the map nor any list can
            // be changed through getHeaders.
            e.setValue(Collections.unmodifiableList(v));
        }
        headers = Collections.unmodifiableMap(l.headers);
        payload = l.payload;
        method = l.method;
        uri = l.uri;
        version = l.version;
        offset = l.offset;
        view = new View();
    }

    /**
     * Position reported by the parser when it finished; stays -1 if no end was reported.
     */
    public int getPayloadOffset() {
        return offset;
    }
    
    @Override
    public byte[] getPayload() {
        return payload;
    }
    
    @Override
    public CharSequence getMethod() {
        return method;
    }

    @Override
    public CharSequence getVersion() {
        return version;
    }
    
    @Override
    public CharSequence getURI() {
        return uri;
    }
    
    @Override
    public HttpMessage.Headers getHeaders() {
        return view;
    }

    @Override
    public int hashCode() {
        // hashCode, equals and toString go through a BasicHttpRequestMessage copy, so raw and
        // basic requests with equal contents agree. A new copy is built on every call.
        return new BasicHttpRequestMessage(this).hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        return new BasicHttpRequestMessage(this).equals(o);
    }
    
    @Override
    public String toString() {
        return new BasicHttpRequestMessage(this).toString();
    }

    private class View implements HttpMessage.Headers {

        public Iterable<CharSequence> getHeaderNames() {
            return headers.keySet();
        }

        public Iterable<CharSequence> getHeaderValues(CharSequence name) {
            // Lookup is case-insensitive, matching the map's comparator. An unknown name yields an
            // empty iterable rather than null.
            Iterable<CharSequence> result = headers.get(name);
            if (result == null) {
                result = Collections.emptyList();
            }
            return result;
        }
    }
    
    private static class ParseListener extends RawHttpMessageParser.AbstractListener {

        /**
         * Stays null when the parser reports no payload.
         */
        public byte[] payload;
        /**
         * Names differing only in case merge into one entry, keyed by the first spelling seen.
         */
        public final TreeMap<
            CharSequence, List<CharSequence>
        > headers = new TreeMap<
            CharSequence, List<CharSequence>
        >(LexographicalComparator.CASE_INSENSITIVE_ORDER);
        public CharSequence version = "";
        public CharSequence method = "";
        public CharSequence uri = "";
        /**
         * -1 means the parser never reported an end.
         */
        public int offset = -1;

        @Override
        public void onMethod(CharSequence method) {
            this.method = method;
        }

        @Override
        public void onVersion(CharSequence version) {
            this.version = version;
        }

        @Override
        public void onURI(CharSequence uri) {
            this.uri = uri;
        }

        @Override
        public void onPayload(byte[] payload) {
            this.payload = payload;
        }

        @Override
        public void onError() {
            // Any parse error aborts construction with this exception.
            throw new IllegalArgumentException("Invalid HTTP payload");
        }
        
        @Override
        public void onHeader(CharSequence k, CharSequence... v) {
            // Repeated header names accumulate their values in a single list.
            List<CharSequence> l = headers.get(k);
            if (l == null) {
                l = new LinkedList<CharSequence>();
                headers.put(k, l);
            }
            
            for (CharSequence cs : v) {
                l.add(cs);
            }
        }
        
        public void onEnd(int offset) {
            this.offset = offset;
        }
    }
}
