package com.amazon.coral.model;

/**
 * Traits identifying a model shape as box-shaped as opposed to
 * pointer-shaped, meaning that the shape will never be null.
 */
public interface BoxTraits extends Traits {

}
