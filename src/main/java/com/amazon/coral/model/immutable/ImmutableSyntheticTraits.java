/*
 * Immutable copy of a synthetic trait that holds only the base target, traits type and source, and
 * dispatches visitors to onSyntheticTraits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.SyntheticTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableSyntheticTraits extends ImmutableTraits implements SyntheticTraits {
    public ImmutableSyntheticTraits(SyntheticTraits toCopy) {
        super(toCopy);
    }

    @Override public void accept(TraitsVisitor visitor) {
        visitor.onSyntheticTraits(this);
    }
}
