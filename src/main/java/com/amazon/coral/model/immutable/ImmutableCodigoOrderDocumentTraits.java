/*
 * Keeps a copy of a CodigoOrderDocumentTraits with no data beyond what the base class copies. The
 * class exists so that a visitor receives the order-document callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoOrderDocumentTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoOrderDocumentTraits extends ImmutableTraits implements CodigoOrderDocumentTraits {
    // ----------------------------------------
    // CodigoOrderDocumentTraits members
    // ----------------------------------------

    public ImmutableCodigoOrderDocumentTraits(CodigoOrderDocumentTraits toCopy) {
        super(toCopy);
    }

    public void accept(TraitsVisitor visitor) { visitor.onCodigoOrderDocumentTraits(this); }

    @Override
    public boolean equals(Object o) {
        // The same object is equal, and anything that is not a CodigoOrderDocumentTraits is
        // unequal. Every other case is settled by the base-class comparison alone.
        return o == this
            ? true
            : !(o instanceof CodigoOrderDocumentTraits)
                ? false
                : super.equals(o);
    }
}
