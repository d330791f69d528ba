/*
 * An immutable copy of a BsfErrorTraits that captures its Error value once in the constructor,
 * after passing the source to ImmutableTraits. accept dispatches to onBsfErrorTraits. equals
 * matches only ImmutableBsfErrorTraits instances with equal errors and equal base traits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.BsfErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableBsfErrorTraits extends ImmutableTraits 
    implements BsfErrorTraits {

    private final Error error;

    public ImmutableBsfErrorTraits(final BsfErrorTraits toCopy) {
        super(toCopy);
        error = toCopy.getError();
    }

    @Override
    public Error getError() {
        return error;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onBsfErrorTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableBsfErrorTraits) {
            ImmutableBsfErrorTraits other = (ImmutableBsfErrorTraits) o;
            // Needs a non-null error on this side, since equals is called on it directly, and the
            // result follows that type's equals.
            if (getError().equals(other.getError())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
