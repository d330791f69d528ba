/*
 * Keeps a fixed copy of an EnumJavaTraits, storing its class name string after the base
 * constructor copies the shared trait data. accept routes a visitor to the enum-Java callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.EnumJavaTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableEnumJavaTraits extends ImmutableTraits implements EnumJavaTraits {
    // ----------------------------------------
    // EnumJavaTraits members
    // ----------------------------------------

    private final String className;

    public ImmutableEnumJavaTraits(EnumJavaTraits toCopy) {
        super(toCopy);
        className = toCopy.getClassName();
    }

    public String getClassName() { return className; }

    public void accept(TraitsVisitor visitor) { visitor.onEnumJavaTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableEnumJavaTraits) {
            ImmutableEnumJavaTraits other = (ImmutableEnumJavaTraits)o;
            // Only another ImmutableEnumJavaTraits can match. The class names are compared
            // exactly, and super.equals decides the rest.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
