package com.amazon.coral.util.http;

import com.amazon.coral.util.LexographicalComparator;

public class BasicHttpRequestMessage extends BasicHttpMessage implements HttpRequestMessage {

    private CharSequence method = "";

    private CharSequence uri = "";

    /**
     * Constructs an empty request message.
     */
    public BasicHttpRequestMessage() {
    }

    /**
     * Constructs a request message from another request message.
     * 
     * @param request
     * the request message. This parameter must not be null.
     */
    public BasicHttpRequestMessage(HttpRequestMessage request) {
        // The super call throws IllegalArgumentException on a null request before
        // request.getMethod() could be reached.
        super(request);
        setMethod(request.getMethod());
        setURI(request.getURI());
        // The payload is copied here because the base copy constructor copies only headers and
        // version.
        setPayload(request.getPayload());
    }

    /**
     * Sets the request method.
     * 
     * @param method
     * the method. This parameter must not be null.
     */
    public void setMethod(CharSequence method) {
        if (method == null) {
            throw new IllegalArgumentException();
        }
        this.method = method;
    }

    @Override
    public CharSequence getMethod() {
        return method;
    }

    /**
     * Sets the request URI.
     * 
     * @param uri
     * the request URI. This parameter must not be null.
     */
    public void setURI(CharSequence uri) {
        if (uri == null) {
            throw new IllegalArgumentException();
        }
        this.uri = uri;
    }

    @Override
    public CharSequence getURI() {
        return uri;
    }

    @Override
    public int hashCode() {
        int h = getMethod().hashCode();
        h = h * 31 + getHeaders().hashCode();
        h = h * 31 + getVersion().hashCode();
        h = h * 31 + getURI().hashCode();
        return h;
    }

    /**
     * Accepts any HttpRequestMessage. It compares URI, method and version case-sensitively, then
     * headers (ignoring name case and value order), then payload byte by byte.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Each break leaves the labeled block with equals still false.
        loop: if (o instanceof HttpRequestMessage) {
            HttpRequestMessage m = (HttpRequestMessage) o;
            if (LexographicalComparator.CASE_SENSITIVE_ORDER.compare(m.getURI(), getURI()) != 0) {
                break loop;
            }
            // HTTP methods are compared case-sensitively.
            if (LexographicalComparator.CASE_SENSITIVE_ORDER.compare(m.getMethod(), getMethod()) != 0) {
                break loop;
            }
            // HTTP versions are compared case-sensitively.
            if (LexographicalComparator.CASE_SENSITIVE_ORDER.compare(getVersion(), m.getVersion()) != 0) {
                break loop;
            }
            if (!getHeaders().equals(m.getHeaders())) {
                break loop;
            }
            byte[] b0 = getPayload();
            byte[] b1 = m.getPayload();
            if (b0.length != b1.length) {
                break loop;
            }
            for (int i = 0; i < b0.length; ++i) {
                if (b0[i] != b1[i]) {
                    break loop;
                }
            }
            equals = true;
        } else {
            equals = false;
        }
        return equals;
    }

    /**
     * Produces the request line, for example "GET /service/Calculator HTTP/1.1\r\n", then the
     * headers block; the payload is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getMethod()).append(" ");
        sb.append(getURI()).append(" ");
        sb.append(getVersion()).append("\r\n");
        sb.append(getHeaders().toString());
        return sb.toString();
    }
}
