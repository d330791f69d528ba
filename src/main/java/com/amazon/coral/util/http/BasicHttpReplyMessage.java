package com.amazon.coral.util.http;

import com.amazon.coral.util.LexographicalComparator;

public class BasicHttpReplyMessage extends BasicHttpMessage implements HttpReplyMessage {
    
    private CharSequence reason = "";
    
    /**
     * -1 means no code was set. setCode rejects negatives, so only an empty reply, or a copy of
     * one, keeps -1.
     */
    private int code = -1;

    /**
     * Constructs an empty reply message.
     */
    public BasicHttpReplyMessage() {
    }
    
    /**
     * Constructs a reply message from another reply message.
     * 
     * @param reply
     * the reply message. This parameter must not be null.
     */
    public BasicHttpReplyMessage(HttpReplyMessage reply) {
        // The super call throws IllegalArgumentException on a null reply before reply.getReason()
        // could be reached.
        super(reply);
        setReason(reply.getReason());
        if (reply.getCode() != -1) {
            setCode(reply.getCode());
        }
        setPayload(reply.getPayload());
    }

   /**
    * Sets the reply code. 
    * 
    * @param code
    * the reply code. This parameter must be non-negative.
    */
    public void setCode(int code) {
        if (code < 0) {
            throw new IllegalArgumentException();
        }
        this.code = code;
    }
    
    @Override
    public int getCode() {
        return code;
    }

    /**
     * Sets the reply reason.
     * 
     * @param reason
     * the reason. This parameter must not be null.
     */
    public void setReason(CharSequence reason) {
        if (reason == null) {
            throw new IllegalArgumentException();
        }
        this.reason = reason;
    }
    
    @Override
    public CharSequence getReason() {
        return reason;
    }

    @Override
    public int hashCode() {
        int h = 0;
        h = h * 31 + getHeaders().hashCode();
        h = h * 31 + getCode();
        return h;
    }

    /**
     * Accepts any HttpReplyMessage. It compares code, version, headers (ignoring name case and
     * value order) and payload byte by byte; the reason is not compared.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        // Each break leaves the labeled block with equals still false.
        loop: if (o instanceof HttpReplyMessage) {
            HttpReplyMessage m = (HttpReplyMessage) o;
            if (m.getCode() != getCode()) {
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
     * Produces the status line, for example "HTTP/1.1 200 OK\r\n", then the headers block; the
     * payload is not included.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getVersion()).append(" ");
        sb.append(getCode()).append(" ");
        sb.append(getReason()).append("\r\n");
        sb.append(getHeaders().toString());
        return sb.toString();
    }    
}
