/*
 * Carries no data of its own; the base constructor copies the shared trait data, and accept routes
 * a visitor to its deprecated callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.DeprecatedTraits;
import com.amazon.coral.model.TraitsVisitor;

/**
 * Immutable copy of {@link DeprecatedTraits}.
 *
 */
public class ImmutableDeprecatedTraits extends ImmutableTraits implements DeprecatedTraits {
    // ----------------------------------------
    // DeprecatedTraits members
    // ----------------------------------------

    public ImmutableDeprecatedTraits(DeprecatedTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onDeprecatedTraits(this); }

    @Override
    public boolean equals(Object o) {
        // Only another ImmutableDeprecatedTraits can be equal here, so some other DeprecatedTraits
        // implementation with the same data still compares unequal.
        return o == this
            ? true
            : !(o instanceof ImmutableDeprecatedTraits)
                ? false
                : super.equals(o);
    }
}
