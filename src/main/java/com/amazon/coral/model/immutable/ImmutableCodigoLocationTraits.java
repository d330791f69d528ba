/*
 * Keeps a fixed copy of a CodigoLocationTraits. The base constructor copies the shared trait data
 * from the source, this class then stores the location string, and accept routes a visitor to its
 * location callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoLocationTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoLocationTraits extends ImmutableTraits implements CodigoLocationTraits {
    // ----------------------------------------
    // CodigoLocationTraits members
    // ----------------------------------------

    private final String location;

    public ImmutableCodigoLocationTraits(CodigoLocationTraits toCopy) {
        super(toCopy);
        location = toCopy.getLocation();
    }

    public String getLocation() { return location; }

    public void accept(TraitsVisitor visitor) { visitor.onCodigoLocationTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CodigoLocationTraits) {
            CodigoLocationTraits other = (CodigoLocationTraits)o;
            // Any CodigoLocationTraits can match here, not only this class. A differing location
            // returns false without consulting the base class; a match defers the rest of the
            // decision to super.equals.
            if (getLocation().equals(other.getLocation())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
