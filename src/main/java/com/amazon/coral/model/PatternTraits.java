package com.amazon.coral.model;

/**
 * Traits for models containing a regex pattern.
 */
public interface PatternTraits extends Traits {
    /**
     * Returns the regular expression.
     */
    String getRegex();
}
