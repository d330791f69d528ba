package com.amazon.coral.model;

/**
 * This trait bounds the range of values or the length of strings and member of
 * aggregate models.
 */
public interface RangeTraits extends Traits {
    /**
     * Bounds are strings; the caller interprets them for the model's type.
     */
    String getMaxValue();

    String getMinValue();
}
