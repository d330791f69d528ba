/*
 * A marker trait copy with no fields of its own: the base class copies shared trait state and
 * decides equality, and accept sends it to the visitor's required callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableRequiredTraits extends ImmutableTraits implements RequiredTraits {

    public ImmutableRequiredTraits(RequiredTraits toCopy) {
        super(toCopy);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onRequiredTraits(this);
    }

}
