/*
 * Holds a qualified XML name as traits. It can be set either from a QName or from its string form,
 * and it stays null until one of those setters runs. equals compares the QName values and then
 * defers to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoNameTraits;
import com.amazon.coral.model.TraitsVisitor;

import javax.xml.namespace.QName;

public class BasicCodigoNameTraits extends BasicTraits
        implements CodigoNameTraits {

    public BasicCodigoNameTraits() {
        super(CodigoNameTraits.class);
    }

    private QName qname;

    @Override
    public QName getName() {
        return qname;
    }

    public void setName(QName qname) {
        if (qname == null) {
            throw new IllegalArgumentException("setName argument cannot be null");
        }
        this.qname = qname;
    }


    /**
     * QName.valueOf parses the "{namespaceURI}localPart" form. "{urn:example}Order" gives
     * namespace urn:example and local part Order, while plain "Order" gives local part Order with
     * an empty namespace.
     */
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("setName argument cannot be null");
        }
        this.qname = QName.valueOf(name);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoNameTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        // result starts true and is cleared on a type or name mismatch; a non-null match continues
        // to BasicTraits.equals.
        boolean result = true;
        if (o == this) {
            result = true;
        } else if (!(o instanceof CodigoNameTraits)) {
            result = false;
        } else {
            CodigoNameTraits other = (CodigoNameTraits) o;
            if (getName() == null) {
                if (other.getName() != null) {
                    result = false;
                }
            } else if (!getName().equals(other.getName())) {
                result = false;
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }
}
