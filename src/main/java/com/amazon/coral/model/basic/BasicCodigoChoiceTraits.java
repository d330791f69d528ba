/*
 * Marker traits without data. They dispatch through onCodigoChoiceTraits, and equality depends
 * only on the type check and BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoChoiceTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoChoiceTraits extends BasicTraits
        implements CodigoChoiceTraits {

    public BasicCodigoChoiceTraits() {
        super(CodigoChoiceTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoChoiceTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof CodigoChoiceTraits) {
            // Any CodigoChoiceTraits implementation passes the type check; whether the objects are
            // equal is then decided entirely by BasicTraits.equals.
            return super.equals(o);
        } else {
            return false;
        }
    }

}
