/*
 * A field-less immutable copy of CodigoChoiceTraits: the source is passed to ImmutableTraits and
 * accept dispatches to onCodigoChoiceTraits. equals accepts any CodigoChoiceTraits and then rests
 * on the base comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoChoiceTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoChoiceTraits extends ImmutableTraits 
    implements CodigoChoiceTraits {

    public ImmutableCodigoChoiceTraits(final CodigoChoiceTraits toCopy) {
        super(toCopy);
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onCodigoChoiceTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Accepts the interface rather than this class, so a mutable CodigoChoiceTraits can reach
        // the base comparison.
        if (!(o instanceof CodigoChoiceTraits)) {
            return false;
        }
        return super.equals(o);
    }
}
