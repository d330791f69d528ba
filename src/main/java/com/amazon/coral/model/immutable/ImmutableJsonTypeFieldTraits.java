/*
 * Snapshots a JsonTypeFieldTraits into a value fixed at construction: the constructor copies
 * shared state through ImmutableTraits and keeps the type field string, accept hands the object to
 * the visitor's JSON type field callback, and equals compares type fields before deferring to the
 * base comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.JsonTypeFieldTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableJsonTypeFieldTraits extends ImmutableTraits implements JsonTypeFieldTraits {

    private final String typeField;

    public ImmutableJsonTypeFieldTraits(JsonTypeFieldTraits toCopy) {
        super(toCopy);
        this.typeField = toCopy.getTypeField();
    }

    @Override
    public String getTypeField() {
        return this.typeField;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onJsonTypeFieldTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableJsonTypeFieldTraits) {
            ImmutableJsonTypeFieldTraits other = (ImmutableJsonTypeFieldTraits)o;
            // The type field is compared first, with equals called on this object's value, so it
            // is expected to be set; only a match lets the base check run.
            if (this.getTypeField().equals(other.getTypeField())) {
                result = super.equals(o);
            }
        }
        return result;
    }

}
