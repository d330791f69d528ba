/*
 * An immutable copy of a BsfNameTraits that captures the name once at construction, after passing
 * the source to ImmutableTraits. accept dispatches to onBsfNameTraits. equals matches only
 * ImmutableBsfNameTraits instances with equal names and equal base traits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.BsfNameTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableBsfNameTraits extends ImmutableTraits 
    implements BsfNameTraits {

    private final String name;

    public ImmutableBsfNameTraits(final BsfNameTraits toCopy) {
        super(toCopy);
        name = toCopy.getName();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onBsfNameTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableBsfNameTraits) {
            ImmutableBsfNameTraits other = (ImmutableBsfNameTraits) o;
            // Needs a non-null name on this side, because equals is called on it directly.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
