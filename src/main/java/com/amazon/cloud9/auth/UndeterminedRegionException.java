package com.amazon.cloud9.auth;

/**
 * To be thrown when the Region has not yet been determined, but a client tried to query it regardless.
 *
 */
public class UndeterminedRegionException extends Exception {

    /**
     * Constructor.
     *
     * @param detailMessage Detail message
     */
    public UndeterminedRegionException(final String detailMessage) {
        // Carries only a message, with no cause.
        super(detailMessage);
    }

    /**
     * Constructor.
     *
     * @param t Throwable to be cascaded
     */
    public UndeterminedRegionException(final Throwable t) {
        // Per Exception(Throwable), the message becomes t.toString(), or null when t is null.
        super(t);
    }

    /**
     * Constructor.
     *
     * @param detailMessage Detail message
     * @param t Throwable to be cascaded
     */
    public UndeterminedRegionException(final String detailMessage, final Throwable t) {
        super(detailMessage, t);
    }

}
