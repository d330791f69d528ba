/*
 * An immutable copy of an AvroIndexTraits that reads the integer index once in the constructor and
 * passes the source to ImmutableTraits. accept dispatches to onAvroIndexTraits. equals matches
 * only ImmutableAvroIndexTraits instances, not other AvroIndexTraits implementations, and needs
 * the same index plus base equality.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AvroIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAvroIndexTraits extends ImmutableTraits 
    implements AvroIndexTraits {

    private final int index;

    public ImmutableAvroIndexTraits(final AvroIndexTraits toCopy) {
        super(toCopy);
        // Read after super(toCopy) and never changed, so later changes to the source do not show
        // through.
        index = toCopy.getIndex();
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onAvroIndexTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableAvroIndexTraits) {
            ImmutableAvroIndexTraits other = (ImmutableAvroIndexTraits) o;
            int otherIndex = other.getIndex();
            int thisIndex = getIndex();
            if (thisIndex == otherIndex) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
