package com.amazon.coral.model;

/**
 * Traits indicating the length constraints of a string, collection or blob.
 * 
 */
public interface LengthTraits extends Traits
{

    /**
     * If constrained, the largest possible length, otherwise null.
     */
    Integer getMaxLength();

    /**
     * If constrained, the smallest possible length, otherwise null.
     */
    Integer getMinLength();
}
