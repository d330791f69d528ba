package com.amazon.coral.model;

/**
 * Indicates what operations are idempotent.
 */
public interface IdempotentTraits extends Traits
{

}
