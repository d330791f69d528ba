package com.amazon.coral.model;

/**
 * Trait applied to any string that should be used as the 'full' HTTP uri.
 */
public interface HttpUriTraits extends Traits
{

}
