/*
 * Marker traits with no fields. They are identified by the DeprecatedTraits type and the
 * onDeprecatedTraits callback.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.DeprecatedTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicDeprecatedTraits extends BasicTraits implements DeprecatedTraits {

    public BasicDeprecatedTraits() {
        super(DeprecatedTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onDeprecatedTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to itself or to another BasicDeprecatedTraits that BasicTraits.equals
        // accepts. The check is on this concrete class, not on the DeprecatedTraits interface.
        return (o == this) ? true
              : !(o instanceof BasicDeprecatedTraits) ? false
              : super.equals(o);
    }
}
