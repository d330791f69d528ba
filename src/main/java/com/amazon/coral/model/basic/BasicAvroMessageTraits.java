/*
 * Holds an Avro message name as traits. The name starts empty and can never become null, which
 * lets equals call getName().equals without a null check.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AvroMessageTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAvroMessageTraits extends BasicTraits implements AvroMessageTraits{

    private String name;

    public BasicAvroMessageTraits() {
        super(AvroMessageTraits.class);
        name = "";
    }

    public void setName(String name) {
        // Rejecting null keeps the non-null invariant; an empty string is accepted and is equal to
        // the default.
        if (name == null) {
            throw new IllegalArgumentException();
        }
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAvroMessageTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof AvroMessageTraits) {
            AvroMessageTraits other = (AvroMessageTraits) o;
            // Names are compared exactly and case-sensitively, so "Ping" and "ping" make the
            // traits unequal before BasicTraits is consulted.
            if (getName().equals(other.getName())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
