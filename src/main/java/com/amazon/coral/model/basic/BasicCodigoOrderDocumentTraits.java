/*
 * Marker traits with no data. They dispatch through onCodigoOrderDocumentTraits, and equality is
 * the type check followed by BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoOrderDocumentTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoOrderDocumentTraits extends BasicTraits
        implements CodigoOrderDocumentTraits {

    public BasicCodigoOrderDocumentTraits() {
        super(CodigoOrderDocumentTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoOrderDocumentTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof CodigoOrderDocumentTraits) {
            // Any CodigoOrderDocumentTraits implementation passes the type check; the final
            // decision belongs to BasicTraits.equals.
            return super.equals(o);
        } else {
            return false;
        }
    }

}
