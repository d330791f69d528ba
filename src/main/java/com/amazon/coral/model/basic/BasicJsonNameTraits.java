/*
 * Keeps a name string under the JsonNameTraits key and dispatches visitors to onJsonNameTraits.
 * Equality compares names exactly, then consults BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.JsonNameTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicJsonNameTraits extends BasicTraits implements JsonNameTraits {

    private String name;
    {
        // The empty default keeps getName non-null, so equals can call it without a guard.
        this.name = "";
    }
    
    public BasicJsonNameTraits() {
        super(JsonNameTraits.class);
    }

    public void setName(final String name) {
        if (name == null) {
            throw new IllegalArgumentException();
        }

        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onJsonNameTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof JsonNameTraits) {
            JsonNameTraits other = (JsonNameTraits)o;
            // The match is case-sensitive; "id" and "Id" are different names here.
            if (this.getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }

        return result;
    }
}
