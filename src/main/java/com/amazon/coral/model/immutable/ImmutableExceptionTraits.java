/*
 * Carries no data of its own. The base constructor copies the trait data, accept routes a visitor
 * to the exception callback, and equality is left to the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ExceptionTraits;
import com.amazon.coral.model.TraitsVisitor;

/**
 * Immutable copy of {@link ExceptionTraits}.
 *
 */
public class ImmutableExceptionTraits extends ImmutableTraits implements ExceptionTraits {
    // ----------------------------------------
    // ExceptionTraits members
    // ----------------------------------------

    public ImmutableExceptionTraits(ExceptionTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onExceptionTraits(this); }
}
