/*
 * A field-less immutable copy of BoxTraits: the source goes to ImmutableTraits, accept dispatches
 * to onBoxTraits, and equality is inherited.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.BoxTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableBoxTraits extends ImmutableTraits 
    implements BoxTraits {

    public ImmutableBoxTraits(final BoxTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onBoxTraits(this);
    }
}
