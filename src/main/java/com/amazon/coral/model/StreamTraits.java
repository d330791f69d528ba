package com.amazon.coral.model;

/**
 * This trait indicating this parameter is going to be streamed and should not
 * be buffered into memory.
 */
public interface StreamTraits extends Traits {
}
