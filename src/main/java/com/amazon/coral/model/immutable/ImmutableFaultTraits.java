/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the fault
 * callback, and equals is inherited unchanged.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.FaultTraits;
import com.amazon.coral.model.TraitsVisitor;

/**
 * Immutable copy of {@link FaultTraits}.
 *
 */
public class ImmutableFaultTraits extends ImmutableTraits implements FaultTraits {
    // ----------------------------------------
    // FaultTraits members
    // ----------------------------------------

    public ImmutableFaultTraits(FaultTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onFaultTraits(this); }
}
