/*
 * Holds a class name string as traits. It starts empty and cannot be set to null, so equals can
 * call getClassName().equals without a guard.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.BsfTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicBsfTraits extends BasicTraits implements BsfTraits {

    public BasicBsfTraits() {
        super(BsfTraits.class);
        className = "";
    }

    private String className;

    public void setClassName(String className) {
        // Null is rejected; any other string, including an empty one, is stored unchecked.
        if (className == null) {
            throw new IllegalArgumentException();
        }
        this.className = className;
    }

    public String getClassName() { return className; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onBsfTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof BsfTraits) {
            BsfTraits other = (BsfTraits) o;
            // Class names are compared exactly, so "a.B" and "a.b" differ; only matching names
            // reach the BasicTraits comparison.
            if (getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
