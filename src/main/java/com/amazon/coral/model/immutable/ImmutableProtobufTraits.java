/*
 * Captures a ProtobufTraits' schema string at construction, dispatches visitors to the protobuf
 * callback, and compares schemas before the base traits check.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ProtobufTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableProtobufTraits extends ImmutableTraits implements ProtobufTraits {

    private final String schema;

    public ImmutableProtobufTraits(ProtobufTraits toCopy) {
        super(toCopy);
        this.schema = toCopy.getSchema();
    }

    @Override
    public String getSchema() {
        return this.schema;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onProtobufTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableProtobufTraits) {
            ImmutableProtobufTraits other = (ImmutableProtobufTraits)o;
            String otherValue = other.getSchema();
            String thisValue = this.getSchema();
            // Null-tolerant compare: two null schemas are equal, one null against a set schema is
            // not, and two set schemas must be equal strings.
            if ((thisValue == otherValue) || (otherValue != null && thisValue != null && otherValue.equals(thisValue))) {
                result = super.equals(o);
            }
        }
        return result;
    }

}
