package com.amazon.coral.model;

/**
 * This trait indicating that a model is required.
 */
public interface RequiredTraits extends Traits {
}
