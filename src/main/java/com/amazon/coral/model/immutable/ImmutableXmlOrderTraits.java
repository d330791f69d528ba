/*
 * Freezes an XmlOrderTraits into an immutable copy that holds its integer order. The visitor is
 * dispatched to its XmlOrderTraits callback, and equality needs the same order plus an equal
 * superclass state.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlOrderTraits;

public class ImmutableXmlOrderTraits
    extends ImmutableTraits
    implements XmlOrderTraits {

    private final int order;
    
    public ImmutableXmlOrderTraits(XmlOrderTraits toCopy){
        super(toCopy);
        order = toCopy.getOrder();
    }

    @Override 
    public int getOrder() {
        return order;
    }
    
    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onXmlOrderTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = (o == this);
        if (!equal && o instanceof ImmutableXmlOrderTraits) {
            ImmutableXmlOrderTraits x = (ImmutableXmlOrderTraits)o;
            // The order is a primitive int, so == compares values: orders 2 and 2 go on to the
            // superclass check, while 2 and 3 fail at once.
            equal = getOrder() == x.getOrder();
            equal = equal && super.equals(x);
        }
        
        return equal;
    }

}
