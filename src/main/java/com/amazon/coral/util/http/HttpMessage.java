package com.amazon.coral.util.http;

/**
 * HTTP request and reply messages basically contain headers with a specified protocol version. 
 * 
 */
public interface HttpMessage {

    /**
     * Returns the protocol version. The protocol version is typically of the form "HTTP/\d.\d".
     * 
     * @return the protocol version. This method never returns null.
     */
    CharSequence getVersion();
    
    /**
     * Returns the collection of headers sent in the message.
     * 
     * @return the headers. This method never returns null.
     */
    Headers getHeaders();
    
    /**
     * Contains a collection of HTTP headers.
     */
    public interface Headers {
        /**
         * Returns an iterable sequence of all header names. The order of the names will not
         * change over time.
         * 
         * @return the header names. This method never returns null.
         */
        Iterable<CharSequence> getHeaderNames();

        /**
         * Returns an iterable sequence of all the header values associated with the specified header
         * name. The order of the values will not change over time.
         * 
         * This method never returns null or a list with a null element.
         * 
         * @param name
         * Name of the header to access
         * @return values for the specified header. Values that accept a comma separated
         * list should be split. Headers should not be returned as a list with a single
         * comma separated element.  For example:
         * 
         * <pre>
         *  {"asdf,zxcv"} // Incorrect
         *  {"asdf", "zxcv"} // Correct
         * </pre>
         */
        Iterable<CharSequence> getHeaderValues(CharSequence name);
    }
}
