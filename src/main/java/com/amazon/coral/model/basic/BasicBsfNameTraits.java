/*
 * Holds a name string as traits. The name starts empty and the setter refuses null, so getName
 * never returns null and equals can compare directly.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.BsfNameTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicBsfNameTraits extends BasicTraits
        implements BsfNameTraits {

    public BasicBsfNameTraits() {
        super(BsfNameTraits.class);
        name = "";
    }

    private String name;

    public void setName(String name) {
        // Null is rejected with IllegalArgumentException; an empty name is accepted and equals the
        // default.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onBsfNameTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof BsfNameTraits) {
            BsfNameTraits other = (BsfNameTraits) o;
            // Exact, case-sensitive comparison: "Foo" and "foo" are different names, and
            // BasicTraits is consulted only on a match.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
