package com.amazon.coral.util.http;

import com.amazon.coral.util.LexographicalComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A lightweight HTTP reply message based on the raw bytes of a reply.
 */
public class RawHttpReplyMessage extends RawHttpMessage implements HttpReplyMessage {

    private final Map<CharSequence, List<CharSequence>> headers;
    private final int code;
    private final byte[] payload;
    private final CharSequence reason;
    private final CharSequence version;
    private final int offset;
    private final View view;
    
    /**
     * Constructs a reply parsed from specified <code>bytes</code>
     * starting at index 0.
     *
     * @param bytes the reply bytes.
     */
    public RawHttpReplyMessage(byte[] bytes) {
        this(bytes, 0);
    }
    
    /**
     * Constructs a reply parsed from specified <code>bytes</code>
     * starting at <code>start</code>.
     *
     * @param bytes the reply bytes.
     * @param start the start index into <code>bytes</code>.
     */
    public RawHttpReplyMessage(byte[] bytes, int start) {
        this(bytes, start, true);
    }
    
    /**
     * Constructs a reply parsed from specified <code>bytes</code>,
     * but does not parse the payload.  If <code>wantPayload</code> is
     * <code>false</code>, calling <code>getPayload</code> leads to
     * undefined behavior.
     *
     * @param bytes the reply bytes.
     * @param wantPayload whether the payload should be parsed.
     */
    protected RawHttpReplyMessage(byte[] bytes, boolean wantPayload) {
        this(bytes, 0, wantPayload);
    }
    
    /**
     * Constructs a reply parsed from specified <code>bytes</code>
     * starting at <code>start</code>, but does not parse the payload.
     * If <code>wantPayload</code> is <code>false</code>, calling
     * <code>getPayload</code> leads to undefined behavior.
     *
     * @param bytes the reply bytes.
     * @param start the start byte index into <code>bytes</code>.
     * @param wantPayload whether the payload should be parsed.
     */
    protected RawHttpReplyMessage(byte[] bytes, int start, boolean wantPayload) {
        super(bytes);
        
        ParseListener l = new ParseListener();
        l.wantPayload(wantPayload);
        
        RawHttpMessageParser.parseReply(l, bytes, start);
        
        for (Map.Entry<CharSequence, List<CharSequence>> e : l.headers.entrySet()) {
            List<CharSequence> v = e.getValue();
            // Values are sorted case-sensitively, so their order does not depend on the order the
            // header lines appeared in the bytes.
            Collections.sort(v, LexographicalComparator.CASE_SENSITIVE_ORDER);
            // Each value list is frozen before the map is wrapped, so neither the map nor any list
            // can be changed through getHeaders.
            e.setValue(Collections.unmodifiableList(v));
        }
        headers = Collections.unmodifiableMap(l.headers);
        code = l.code;
        payload = l.payload;
        reason = l.reason;
        version = l.version;
        offset = l.offset;
        view = new View();
    }

    /**
     * Position reported by the parser when it finished; stays -1 if the parser never reported an
     * end.
     */
    public int getPayloadOffset() {
        return offset;
    }
    
    @Override
    public byte[] getPayload() {
        return payload;
    }

    @Override
    public CharSequence getVersion() {
        return version;
    }
    
    @Override
    public int getCode() {
        return code;
    }

    @Override
    public CharSequence getReason() {
        return reason;
    }
    
    @Override
    public HttpMessage.Headers getHeaders() {
        return view;
    }
    
    @Override
    public int hashCode() {
        // hashCode, equals and toString go through a BasicHttpReplyMessage copy, so a raw and a
        // basic reply with the same contents agree. A new copy is built on every call.
        return new BasicHttpReplyMessage(this).hashCode();
    }
    
    @Override
    public boolean equals(Object o) {
        return new BasicHttpReplyMessage(this).equals(o);
    }
    
    @Override
    public String toString() {
        return new BasicHttpReplyMessage(this).toString();
    }
    
    private class View implements HttpMessage.Headers {

        public Iterable<CharSequence> getHeaderNames() {
            return headers.keySet();
        }

        public Iterable<CharSequence> getHeaderValues(CharSequence name) {
            // The map compares names case-insensitively, so "content-type" finds "Content-Type".
            // An unknown name gives an empty iterable, never null.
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
         * Names differing only in case share one entry, keyed by the first spelling seen.
         */
        public final TreeMap<
            CharSequence, List<CharSequence>
        > headers = new TreeMap<
            CharSequence, List<CharSequence>
        >(LexographicalComparator.CASE_INSENSITIVE_ORDER);
        public CharSequence version = "";
        /**
         * -1 means no status code was reported.
         */
        public int code = -1;
        public CharSequence reason = "";
        /**
         * -1 means the parser never reported an end.
         */
        public int offset = -1;

        @Override
        public void onCode(int code) {
            this.code = code;
        }

        @Override
        public void onVersion(CharSequence version) {
            this.version = version;
        }

        @Override
        public void onReason(CharSequence reason) {
            this.reason = reason;
        }

        @Override
        public void onError() {
            // Any parse error aborts construction with this exception.
            throw new IllegalArgumentException("Invalid HTTP payload");
        }

        @Override
        public void onHeader(CharSequence k, CharSequence... v) {
            // A repeated header name appends to the existing list, so values from several lines
            // add up.
            List<CharSequence> l = headers.get(k);
            if (l == null) {
                l = new LinkedList<CharSequence>();
                headers.put(k, l);
            }
            
            for (CharSequence cs : v) {
                l.add(cs);
            }
        }

        @Override
        public void onPayload(byte[] payload) {
            this.payload = payload;
        }

        @Override
        public void onEnd(int position) {
            offset = position;
        }
    }
}
