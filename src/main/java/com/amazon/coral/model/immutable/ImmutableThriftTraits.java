/*
 * Holds an immutable copy of a Thrift traits object, adding the schema string read from the source
 * to the base target, traits type and source, and dispatches visitors to onThriftTraits.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.ThriftTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableThriftTraits extends ImmutableTraits implements ThriftTraits {
    private final String schema;

    public ImmutableThriftTraits(ThriftTraits toCopy) {
        super(toCopy);
        this.schema = toCopy.getSchema();
    }

    @Override
    public String getSchema() {
        return schema;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onThriftTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean same;
        if (o == this) {
            same = true;
        } else if (!(o instanceof ImmutableThriftTraits)) {
            same = false;
        } else {
            ImmutableThriftTraits other = (ImmutableThriftTraits) o;
            String otherSchema = other.getSchema();
            String thisSchema = this.getSchema();
            // Reference equality lets two null schemas, or the same String instance, fall through
            // to the base check. One null side, or two strings with different content, gives
            // false. Example: null against "x" is false, and null against null is decided by
            // super.equals.
            if (thisSchema != otherSchema
                && ((otherSchema == null || thisSchema == null) || !otherSchema.equals(thisSchema))) {
                same = false;
            } else {
                same = super.equals(o);
            }
        }
        return same;
    }
}
