/*
 * Records a type-field string under the JsonTypeFieldTraits key and routes visitors to
 * onJsonTypeFieldTraits. Equality requires the same type field and then agreement from
 * BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.JsonTypeFieldTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicJsonTypeFieldTraits extends BasicTraits implements JsonTypeFieldTraits {
    private String typeField;

    {
        // An empty default plus the null-rejecting setter means typeField is never null.
        this.typeField = "";
    }

    public BasicJsonTypeFieldTraits() {
        super(JsonTypeFieldTraits.class);
    }

    public void setTypeField(final String typeField) {
        if (typeField == null) {
            throw new IllegalArgumentException();
        }
        this.typeField = typeField;
    }
    
    @Override
    public String getTypeField() {
        return typeField;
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
        } else if (o instanceof JsonTypeFieldTraits) {
            final JsonTypeFieldTraits other = (JsonTypeFieldTraits)o;
            // The comparison is case-sensitive; a mismatch returns false before BasicTraits is
            // consulted.
            if (this.getTypeField().equals(other.getTypeField())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
