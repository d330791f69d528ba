/*
 * An immutable copy of a BsfTraits that captures the class name once at construction, after
 * passing the source to ImmutableTraits. accept dispatches to onBsfTraits. equals matches only
 * ImmutableBsfTraits instances with equal class names and equal base traits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.BsfTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableBsfTraits extends ImmutableTraits 
    implements BsfTraits {

    private final String className;

    public ImmutableBsfTraits(final BsfTraits toCopy) {
        super(toCopy);
        className = toCopy.getClassName();
    }

    @Override
    public String getClassName() {
        return className;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onBsfTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableBsfTraits) {
            ImmutableBsfTraits other = (ImmutableBsfTraits) o;
            // Needs a non-null class name on this side, because equals is called on it directly.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
