/*
 * Holds an immutable copy of a Thrift index trait: the integer index read from the source, plus
 * the target, traits type and source kept by ImmutableTraits. Visitors are dispatched to
 * onThriftIndexTraits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ThriftIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableThriftIndexTraits extends ImmutableTraits implements ThriftIndexTraits {
    private final int index;

    public ImmutableThriftIndexTraits(ThriftIndexTraits toCopy) {
        super(toCopy);
        this.index = toCopy.getIndex();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onThriftIndexTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean same;
        if (o == this) {
            same = true;
        } else if (!(o instanceof ImmutableThriftIndexTraits)) {
            same = false;
        } else {
            ImmutableThriftIndexTraits other = (ImmutableThriftIndexTraits) o;
            int otherIndex = other.getIndex();
            int thisIndex = this.getIndex();
            // The indexes are compared first, so 3 against 4 returns false without reaching the
            // base target and type check. hashCode is inherited, so copies that differ only in
            // index share a hash.
            if (thisIndex != otherIndex) {
                same = false;
            } else {
                same = super.equals(o);
            }
        }
        return same;
    }
}
