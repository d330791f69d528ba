package com.amazon.coral.model;

/**
 * This trait indicating that a particular model is a synthetic type.
 */
public interface SyntheticTraits extends Traits {
}
