/*
 * Keeps a copy of a CodigoNameTraits whose one extra value is a qualified XML name. The base
 * constructor copies the shared trait data first, and accept routes a visitor to its name
 * callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoNameTraits;
import com.amazon.coral.model.TraitsVisitor;

import javax.xml.namespace.QName;

public class ImmutableCodigoNameTraits extends ImmutableTraits implements CodigoNameTraits {
    // ----------------------------------------
    // CodigoNameTraits members
    // ----------------------------------------

    private QName qname;

    public ImmutableCodigoNameTraits(CodigoNameTraits toCopy) {
        super(toCopy);
        qname = toCopy.getName();
    }

    public QName getName() { return qname; }

    public void accept(TraitsVisitor visitor) { visitor.onCodigoNameTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CodigoNameTraits) {
            CodigoNameTraits other = (CodigoNameTraits)o;
            // QName.equals compares the namespace URI and the local part but ignores the prefix.
            // So names that differ only in prefix still reach the base-class comparison.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
