package com.amazon.coral.model;

/**
 * HTTP Label traits.
 */
public interface HttpLabelTraits extends Traits {
    /**
     * @return the label name, possibly null.
     */
    public String getLabel();
}
