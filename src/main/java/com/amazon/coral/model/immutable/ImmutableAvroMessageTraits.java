/*
 * An immutable copy of an AvroMessageTraits that captures the name once in the constructor, after
 * passing the source to ImmutableTraits. accept dispatches to onAvroMessageTraits. equals matches
 * only ImmutableAvroMessageTraits instances and compares names null-safely before the base check.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AvroMessageTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAvroMessageTraits extends ImmutableTraits
    implements AvroMessageTraits {

    private final String name;

    public ImmutableAvroMessageTraits(final AvroMessageTraits toCopy) {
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
        visitor.onAvroMessageTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableAvroMessageTraits) {
            ImmutableAvroMessageTraits other = (ImmutableAvroMessageTraits) o;
            String otherName = other.getName();
            String thisName = getName();
            // Names match when they are the same reference, which includes both null, or both
            // non-null and equal. One null and one set gives false.
            if (thisName == otherName
                    || (otherName != null && thisName != null && otherName.equals(thisName))) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
