package com.amazon.coral.model;

/**
 * Traits for deprecated interface definitions and elements.
 */
public interface DeprecatedTraits extends Traits {
}
