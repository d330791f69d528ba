/*
 * Captures a ProtobufIndexTraits' integer index at construction; accept dispatches to the
 * visitor's protobuf index callback, and equals compares indexes before the base traits check.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ProtobufIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableProtobufIndexTraits extends ImmutableTraits implements ProtobufIndexTraits {

    private final int index;

    public ImmutableProtobufIndexTraits(ProtobufIndexTraits toCopy) {
        super(toCopy);
        this.index = toCopy.getIndex();
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onProtobufIndexTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableProtobufIndexTraits) {
            ImmutableProtobufIndexTraits other = (ImmutableProtobufIndexTraits)o;
            int otherValue = other.getIndex();
            int thisValue = this.getIndex();
            // A primitive int compare, so no null case arises; for example indexes 3 and 3 go on
            // to the base comparison while 3 and 4 stop here with false.
            if (thisValue == otherValue) {
                result = super.equals(o);
            }
        }
        return result;
    }

}
