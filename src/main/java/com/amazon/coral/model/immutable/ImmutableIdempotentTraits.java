/*
 * Carries no data of its own. The base constructor copies the trait data, accept calls the
 * idempotent callback, and equality is left to the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.IdempotentTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableIdempotentTraits extends ImmutableTraits implements IdempotentTraits {
    // ----------------------------------------
    // IdempotentTraits members
    // ----------------------------------------

    public ImmutableIdempotentTraits(IdempotentTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onIdempotentTraits(this); }
}
