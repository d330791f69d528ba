package com.amazon.coral.model;

/**
 * Traits indicating that a structure model is an exception.
 */
public interface ExceptionTraits extends Traits {
}
