package com.amazon.coral.model;

/**
 * HTTP error traits.
 */
public interface HttpErrorTraits extends Traits {
    /**
     * HTTP response code.
     * @return response code
     */
    int getHttpResponseCode();
}
