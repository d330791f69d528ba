/*
 * Keeps a fixed copy of a JavaNameTraits, storing its name string after the base constructor
 * copies the shared trait data. accept routes a visitor to the Java-name callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.JavaNameTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableJavaNameTraits extends ImmutableTraits implements JavaNameTraits {
    // ----------------------------------------
    // JavaNameTraits members
    // ----------------------------------------

    private final String name;

    public ImmutableJavaNameTraits(JavaNameTraits toCopy) {
        super(toCopy);
        name = toCopy.getName();
    }

    public String getName() { return name; }

    public void accept(TraitsVisitor visitor) { visitor.onJavaNameTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableJavaNameTraits) {
            ImmutableJavaNameTraits other = (ImmutableJavaNameTraits)o;
            // Only another ImmutableJavaNameTraits can match. The names must be exactly equal
            // before the base-class comparison decides the result.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
