/*
 * Holds an Avro schema string as traits. The schema starts empty and the setter refuses null, so
 * equals can call getSchema().equals directly.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AvroTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAvroTraits extends BasicTraits implements AvroTraits {

    private String schema;

    public BasicAvroTraits() {
        super(AvroTraits.class);
        schema = "";
    }


    public void setSchema(String schema) {
        // Null is rejected with IllegalArgumentException; an empty schema is allowed and matches a
        // freshly built instance.
        if (schema == null) {
            throw new IllegalArgumentException();
        }
        this.schema = schema;
    }

    public String getSchema() { return schema; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAvroTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof AvroTraits) {
            AvroTraits other = (AvroTraits) o;
            // Schema text is compared character for character, so schemas that differ only in
            // whitespace or formatting make the traits unequal.
            if (getSchema().equals(other.getSchema())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
