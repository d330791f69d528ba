package com.amazon.coral.model;

/**
 * Fault traits.
 *
 * @see com.amazon.coral.model.FaultTraitsDefaulter
 */
public interface FaultTraits extends Traits {
}
