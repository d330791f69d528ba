/*
 * A fieldless copy of a SensitiveTraits whose accept calls the visitor's sensitive callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.SensitiveTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableSensitiveTraits
        extends ImmutableTraits
        implements SensitiveTraits {

    public ImmutableSensitiveTraits(SensitiveTraits toCopy) {
        super(toCopy);
    }

    @Override
    public void accept(
            final TraitsVisitor visitor) {
        visitor.onSensitiveTraits(this);
    }

    @Override
    public boolean equals(final Object o) {
        // The same object is equal, any object not of this class is unequal, and otherwise the
        // base class decides.
        return o == this ? true
                         : o instanceof ImmutableSensitiveTraits == false ? false : super.equals(o);
    }
}
