/*
 * Holds a class name under the JsonTraits key and sends visitors to onJsonTraits. Two instances
 * are equal when their class names match and the BasicTraits comparison agrees.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.JsonTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicJsonTraits extends BasicTraits implements JsonTraits {
    private String className;
    {
        // Starting empty rather than null lets equals call getClassName().equals without a null
        // check.
        this.className = "";
    }
    
    public BasicJsonTraits() {
        super(JsonTraits.class);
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
        visitor.onJsonTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof JsonTraits) {
            JsonTraits other = (JsonTraits)o;
            // Compared with String.equals, so the match is exact and case-sensitive.
            if (this.getClassName().equals(other.getClassName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
