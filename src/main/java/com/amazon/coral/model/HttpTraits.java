package com.amazon.coral.model;

/**
 * HTTP traits that specify uri, verb, and response code
 * for an operation.
 */
public interface HttpTraits extends Traits {
    /**
     * HTTP URI.
     * @return URI pattern
     */
    String getUri();

    /**
     * HTTP verb.
     * @return verb
     */
    String getVerb();

    /**
     * HTTP response code.
     * @return response code
     */
    int getHttpResponseCode();
}
