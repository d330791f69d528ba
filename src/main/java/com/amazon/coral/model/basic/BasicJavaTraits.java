/*
 * Stores a class name under the JavaTraits key and sends visitors to onJavaTraits. Two instances
 * are equal when their class names match and BasicTraits agrees.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.JavaTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicJavaTraits extends BasicTraits implements JavaTraits {
    private String className;
    {
        // Initialized through the setter, so className is non-null from construction and equals
        // can dereference it directly.
        setClassName("");
    }
    
    public BasicJavaTraits() {
        super(JavaTraits.class);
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
        visitor.onJavaTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof JavaTraits) {
            JavaTraits other = (JavaTraits)o;
            // String.equals makes this case-sensitive; for a mismatch, super.equals is not
            // reached.
            if (this.getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
