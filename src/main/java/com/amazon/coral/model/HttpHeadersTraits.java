package com.amazon.coral.model;

/**
 * HTTP Headers traits.
 */
public interface HttpHeadersTraits extends Traits {}
