package com.amazon.cloud9.instantshare.common.security;

/** A J-PAKE round the peer sent was refused, or the exchange could not finish. */
public class JPAKEException extends Exception {
    public JPAKEException(String message) {
        super(message);
    }
}
