/*
 * Keeps a fixed copy of a JsonTraits, storing its class name string after the base constructor
 * copies the shared trait data. accept routes a visitor to the JSON callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.JsonTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableJsonTraits extends ImmutableTraits implements JsonTraits {
    // ----------------------------------------
    // JsonTraits members
    // ----------------------------------------

    private final String className;

    public ImmutableJsonTraits(JsonTraits toCopy) {
        super(toCopy);
        className = toCopy.getClassName();
    }

    public String getClassName() { return className; }

    public void accept(TraitsVisitor visitor) { visitor.onJsonTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableJsonTraits) {
            ImmutableJsonTraits other = (ImmutableJsonTraits)o;
            // Only another ImmutableJsonTraits can match. The class names must be exactly equal
            // before the base-class comparison decides the result.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
