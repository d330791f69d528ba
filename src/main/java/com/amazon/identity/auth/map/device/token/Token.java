package com.amazon.identity.auth.map.device.token;

/**
 * Interface for token.
 */
public interface Token {
    /**
     * Constant is visible to every implementing class without qualification.
     */
    public static final String KEY_TOKEN = "token";
}
