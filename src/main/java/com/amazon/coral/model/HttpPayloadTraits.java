package com.amazon.coral.model;

/**
 * HTTP payload traits.
 */
public interface HttpPayloadTraits extends Traits {}
