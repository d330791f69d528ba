/*
 * A fieldless copy of a StreamTraits whose accept calls the visitor's stream callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.StreamTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableStreamTraits
        extends ImmutableTraits
        implements StreamTraits {

    public ImmutableStreamTraits(StreamTraits toCopy) {
        super(toCopy);
    }

    @Override
    public void accept(
            final TraitsVisitor visitor) {
        visitor.onStreamTraits(this);
    }

    @Override
    public boolean equals(final Object o) {
        // Identity gives true, a different class gives false, and otherwise the base traits
        // comparison decides.
        return o == this ? true
                         : o instanceof ImmutableStreamTraits == false ? false : super.equals(o);
    }
}
