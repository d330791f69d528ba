package com.amazon.coral.model;

/**
 * HTTP Query String traits.
 */
public interface HttpQueryStringTraits extends Traits {}
