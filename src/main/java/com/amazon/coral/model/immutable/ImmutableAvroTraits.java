/*
 * An immutable copy of an AvroTraits that captures the schema string once in the constructor,
 * after handing the source to ImmutableTraits. accept dispatches to onAvroTraits. equals matches
 * only ImmutableAvroTraits instances, compares schemas null-safely, and then defers to the base
 * comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AvroTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableAvroTraits extends ImmutableTraits 
    implements AvroTraits {

    private final String schema;

    public ImmutableAvroTraits(final AvroTraits toCopy) {
        super(toCopy);
        // Copied once, so later changes to toCopy's schema do not affect this instance.
        schema = toCopy.getSchema();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSchema() {
        return schema;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAvroTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableAvroTraits) {
            ImmutableAvroTraits other = (ImmutableAvroTraits) o;
            String otherSchema = other.getSchema();
            String thisSchema = getSchema();
            // Equal when both schemas are the same reference, including both null, or both
            // non-null and equal. A null schema against a set one gives false.
            if (thisSchema == otherSchema
                    || (otherSchema != null && thisSchema != null && otherSchema.equals(thisSchema))) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
