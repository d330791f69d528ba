package com.amazon.cloud9.auth;

/**
 * For when a TokenNotFoundException is thrown.
 *
 */
public class TokenNotFoundException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across changes to this class.
     */
    private static final long serialVersionUID = 547657567567L;

    /**
     * Constructor.
     */
    public TokenNotFoundException() {
    }

    /**
     * Constructor.
     *
     * @param detailMessage Detail message
     */
    public TokenNotFoundException(final String detailMessage) {
        // Without a message, the no-argument constructor leaves getMessage null.
        super(detailMessage);
    }

}
