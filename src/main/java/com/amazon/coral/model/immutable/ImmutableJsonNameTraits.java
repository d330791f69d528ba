/*
 * Keeps a fixed copy of a JsonNameTraits, storing its name string after the base constructor
 * copies the shared trait data. accept routes a visitor to the JSON-name callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.JsonNameTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableJsonNameTraits extends ImmutableTraits implements JsonNameTraits {
    // ----------------------------------------
    // JsonNameTraits members
    // ----------------------------------------

    private final String name;

    public ImmutableJsonNameTraits(JsonNameTraits toCopy) {
        super(toCopy);
        name = toCopy.getName();
    }

    public String getName() { return name; }

    public void accept(TraitsVisitor visitor) { visitor.onJsonNameTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableJsonNameTraits) {
            ImmutableJsonNameTraits other = (ImmutableJsonNameTraits)o;
            // Only another ImmutableJsonNameTraits can match. The names must be exactly equal
            // before the base-class comparison decides the result.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
