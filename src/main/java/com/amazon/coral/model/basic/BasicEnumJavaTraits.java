/*
 * Holds a class name under the EnumJavaTraits key and routes visitors to onEnumJavaTraits.
 * Equality requires identical class names and then agreement from BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.EnumJavaTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicEnumJavaTraits extends BasicTraits implements EnumJavaTraits {
    private String className;

    {
        // Initializing through the setter keeps the null check in one place; the empty default
        // lets equals call getClassName without a null test.
        setClassName("");
    }

    public BasicEnumJavaTraits() {
        super(EnumJavaTraits.class);
    }

    public void setClassName(final String className) {
        if (className == null) {
            throw new IllegalArgumentException();
        }

        this.className = className;
    }

    @Override
    public String getClassName() {
        return className;
    }

    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onEnumJavaTraits(this);
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof EnumJavaTraits) {
            final EnumJavaTraits other = (EnumJavaTraits) o;
            // Uses String.equals, so the match is exact and case-sensitive.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }

        return result;
    }
}
