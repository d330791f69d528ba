package com.amazon.coral.model;

/**
 * HTTP status traits.
 */
public interface HttpStatusTraits extends Traits {}
