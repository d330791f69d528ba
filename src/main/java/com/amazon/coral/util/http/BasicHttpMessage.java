/*
 * Holds the headers, protocol version and payload shared by the request and reply message classes,
 * and every setter rejects null. The nested Headers class maps each header name, matched
 * case-insensitively, to a list of values, and it splits comma-separated values when they are
 * added. Equality, hashing and text output all work on a normalized copy in which each name's
 * values are sorted, so the order in which values were added never matters. The copy constructor
 * copies the headers and the version but not the payload; the request and reply subclass
 * constructors set the payload themselves.
 */
package com.amazon.coral.util.http;

import com.amazon.coral.util.LexographicalComparator;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class BasicHttpMessage implements HttpMessage {

    private static final byte[] EMPTY = new byte[0];

    private HttpMessage.Headers headers = new Headers();

    private CharSequence version = "";

    private byte[] payload = EMPTY;

    /**
     * A new message has empty headers, the version "" and the shared empty payload array.
     */
    BasicHttpMessage() {}

    BasicHttpMessage(HttpMessage message) {
        if (message == null) {
            throw new IllegalArgumentException();
        }
        // The source headers are copied into a new map with new value lists, so adding headers
        // here leaves the source unchanged. The payload keeps its EMPTY default until a subclass
        // constructor sets it.
        setHeaders(new Headers(message.getHeaders()));
        setVersion(message.getVersion());
    }

    @Override
    public HttpMessage.Headers getHeaders() {
        return headers;
    }

    public void setHeaders(HttpMessage.Headers headers) {
        if (headers == null) {
            throw new IllegalArgumentException();
        }
        this.headers = headers;
    }

    @Override
    public CharSequence getVersion() {
        return version;
    }

    public void setVersion(CharSequence version) {
        if (version == null) {
            throw new IllegalArgumentException();
        }
        this.version = version;
    }

    /**
     * Returns the raw bytes of the payload (message body).
     * 
     * @return the message body. This method never returns a null value. If there is no message
     * body, then this method returns an empty array.
     */
    public byte[] getPayload() {
        // Returns the stored array itself, so changes a caller makes to it also change this
        // message.
        return payload;
    }

    /**
     * Sets the raw bytes of the payload (message body).
     * 
     * @param payload
     * the message body. This parameter must not be null. If there is no message body, then
     * this parameter should be an empty array.
     */
    public void setPayload(byte[] payload) {
        if (payload == null) {
            throw new IllegalArgumentException();
        }
        this.payload = payload;
    }

    public static class Headers implements HttpMessage.Headers {

        /**
         * Keys are sorted case-insensitively, so "Content-Length" and "content-length" share one
         * entry. Each list keeps its values in the order they were added.
         */
        public final Map<CharSequence, List<CharSequence>> headers;

        public Headers() {
            // Case-insensitive comparator used because HTTP header names are case-insensitive.
            headers = new TreeMap<CharSequence, List<CharSequence>>(
                                                                    LexographicalComparator.CASE_INSENSITIVE_ORDER);
        }

        public Headers(HttpMessage.Headers headers) {
            this();
            if (headers == null) {
                throw new IllegalArgumentException();
            }
            
            // Each source value goes through addHeader and is split again, so a source value of
            // "a, b" becomes two entries here.
            for (CharSequence k : headers.getHeaderNames()) {
                for (CharSequence v : headers.getHeaderValues(k)) {
                    addHeader(k, v);
                }
            }
        }

        public void addHeader(CharSequence name, CharSequence value) {
            if (name == null) {
                throw new IllegalArgumentException();
            }
            if (value == null) {
                throw new IllegalArgumentException();
            }
            // The first spelling of a name becomes the key. A later spelling in a different case
            // appends to the same list.
            List<CharSequence> v = headers.get(name);
            if (v == null) {
                v = new LinkedList<CharSequence>();
                headers.put(name, v);
            }
            // For example, the value " a , b,,c " adds "a", "b" and "c". A value that is empty or
            // holds only whitespace and commas still leaves the name present, with an empty list.
            for (CharSequence s : split(value)) {
                v.add(s);
            }
        }

        @Override
        public Iterable<CharSequence> getHeaderNames() {
            return headers.keySet();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Iterable<CharSequence> getHeaderValues(CharSequence name) {
            // The lookup ignores case. For a known name the live list is returned; an unknown name
            // gives an empty list.
            Iterable<CharSequence> result = headers.get(name);
            if (result == null) {
                result = Collections.EMPTY_LIST;
            }
            return result;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals;
            if (o instanceof HttpMessage.Headers) {
                HttpMessage.Headers h = (HttpMessage.Headers) o;
                // Both sides are normalized, so another Headers implementation with the same
                // values in a different order compares equal.
                Map<CharSequence, List<CharSequence>> m0 = normalze(this);
                Map<CharSequence, List<CharSequence>> m1 = normalze(h);
                equals = m0.equals(m1);
            } else {
                equals = false;
            }
            return equals;
        }

        @Override
        public int hashCode() {
            int h = 0;
            // Only the value lists are hashed and the names are ignored. This stays consistent
            // with equals, because equal normalized maps hold equal lists.
            for (List<CharSequence> l : normalze(this).values()) {
                h += l.hashCode();
            }
            return h;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            Map<CharSequence, List<CharSequence>> m = normalze(this);
            // Two headers produce "Accept: a, b\r\nHost: x\r\n\r\n". The final blank line ends the
            // header block.
            for (Map.Entry<CharSequence, List<CharSequence>> e : m.entrySet()) {
                sb.append(e.getKey()).append(": ");
                int n = 0;
                for (CharSequence v : e.getValue()) {
                    ++n;
                    if (n > 1) {
                        sb.append(", ");
                    }
                    sb.append(v);
                }
                sb.append("\r\n");
            }
            sb.append("\r\n");
            return sb.toString();
        }

        private static Map<CharSequence, List<CharSequence>> normalze(HttpMessage.Headers h) {
            TreeMap<CharSequence, List<CharSequence>> m = 
                new TreeMap<CharSequence, List<CharSequence>>(
                        LexographicalComparator.CASE_INSENSITIVE_ORDER);
            for (CharSequence k : h.getHeaderNames()) {
                LinkedList<CharSequence> l = new LinkedList<CharSequence>();
                for (CharSequence v : h.getHeaderValues(k)) {
                    l.add(v);
                }
                // Values are sorted case-sensitively, while names stay case-insensitive through
                // the map's comparator.
                Collections.sort(l, LexographicalComparator.CASE_SENSITIVE_ORDER);
                m.put(k, l);
            }
            return m;
        }

        private static CharSequence[] split(CharSequence cs) {
            LinkedList<CharSequence> list = new LinkedList<CharSequence>();
            int p = 0;
            int end = cs.length();
            // Each pass skips leading whitespace and any stray comma, then takes one item up to
            // the next comma. n tracks the last non-whitespace index, so trailing spaces are
            // trimmed: " x y ,z" yields "x y" and "z".
            do {
                while (p < end && Character.isWhitespace(cs.charAt(p))) {
                    ++p;
                }
                if (p >= end) {
                    break;
                }
                if (cs.charAt(p) == ',') {
                    ++p;
                    continue;
                }
                int q = p;
                int n = q;
                while (q < end && cs.charAt(q) != ',') {
                    if (!Character.isWhitespace(cs.charAt(q))) {
                        n = q;
                    }
                    ++q;
                }
                list.add(cs.subSequence(p, n + 1));
                // Moving past q skips the comma. If q reached the end, p goes past it and the
                // whitespace check then stops the loop.
                p = q + 1;                
            } while (true);
            return list.toArray(new CharSequence[list.size()]);
        }
    }

}
