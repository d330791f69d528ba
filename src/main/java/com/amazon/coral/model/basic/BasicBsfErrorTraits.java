/*
 * Holds a BsfErrorTraits.Error value as traits. It dispatches through onBsfErrorTraits and
 * compares by that value before deferring to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.BsfErrorTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicBsfErrorTraits extends BasicTraits implements BsfErrorTraits {

    public BasicBsfErrorTraits() {
        super(BsfErrorTraits.class);
        // Starting at ServiceFailure, with setError refusing null, keeps error non-null for the
        // object's whole life. equals relies on this when it calls getError().equals.
        setError(BsfErrorTraits.Error.ServiceFailure);
    }

    private BsfErrorTraits.Error error;

    @Override
    public BsfErrorTraits.Error getError() {
        return error;
    }

    public void setError(BsfErrorTraits.Error error) {
        if (error == null) {
            throw new IllegalArgumentException();
        }
        this.error = error;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onBsfErrorTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof BsfErrorTraits) {
            BsfErrorTraits other = (BsfErrorTraits) o;
            // The other side's error may be null if it is another implementation; passing that to
            // equals simply yields false.
            if (getError().equals(other.getError())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
