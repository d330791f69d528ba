/*
 * Keeps a fixed copy of a JavaTraits, storing its class name string after the base constructor
 * copies the shared trait data. accept routes a visitor to the Java callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.JavaTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableJavaTraits extends ImmutableTraits implements JavaTraits {
    // ----------------------------------------
    // JavaTraits members
    // ----------------------------------------

    private final String className;

    public ImmutableJavaTraits(JavaTraits toCopy) {
        super(toCopy);
        className = toCopy.getClassName();
    }

    public String getClassName() { return className; }

    public void accept(TraitsVisitor visitor) { visitor.onJavaTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableJavaTraits) {
            ImmutableJavaTraits other = (ImmutableJavaTraits)o;
            // Only another ImmutableJavaTraits can match. The class names must be exactly equal
            // before the base-class comparison decides the result.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
