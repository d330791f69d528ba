package com.amazon.coral.metrics.helper;

/**
 * Runtime exception thrown if there is a problem configuring metrics for querylog style
 * reporting.
 */
class QuerylogHelperConfigurationException extends RuntimeException {

    /**
     * Constructs a <code>QuerylogHelperConfigurationException</code> with the message in <code>m</code>.
     * 
     * @param m
     *        The message.
     */
    QuerylogHelperConfigurationException(String m) {
        // The message is kept as given; a null m gives a null detail message.
        super(m);
    }

    /**
     * Constructs a <code>QuerylogHelperConfigurationException</code> with the cause in <code>t</code>.
     * 
     * @param t
     *        The cause.
     */
    QuerylogHelperConfigurationException(Throwable t) {
        // The detail message becomes t.toString(), or null when t is null.
        super(t);
    }

}
