package com.amazon.coral.model;

/**
 * HTTP Header traits.
 */
public interface HttpHeaderTraits extends Traits {
    /**
     * @return the header name, possibly null.
     */
    public String getHeader();
}
