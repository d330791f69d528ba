/*
 * Captures a RangeTraits' minimum and maximum as strings at construction; accept dispatches to the
 * visitor's range callback. Equality needs the same class, a matching minimum, then a matching
 * maximum, then base-class equality.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableRangeTraits extends ImmutableTraits implements RangeTraits {

    /**
     * Bounds stay as the source's strings; no number parsing happens here.
     */
    private final String minValue;
    private final String maxValue;

    public ImmutableRangeTraits(RangeTraits toCopy) {
        super(toCopy);
        this.minValue = toCopy.getMinValue();
        this.maxValue = toCopy.getMaxValue();
    }

    @Override
    public String getMinValue() {
        return this.minValue;
    }

    @Override
    public String getMaxValue() {
        return this.maxValue;
    }

    @Override
    public void accept( TraitsVisitor visitor ) {
        visitor.onRangeTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableRangeTraits) {
            ImmutableRangeTraits range = (ImmutableRangeTraits)o;
            String otherValue = range.getMinValue();
            String thisValue = this.getMinValue();
            // Either bound may be null: two nulls match, one null does not. The strings are
            // compared as text, so "10" and "10.0" are unequal.
            if ((otherValue == thisValue) || (otherValue != null && thisValue != null && otherValue.equals(thisValue))) {
                otherValue = range.getMaxValue();
                thisValue = this.getMaxValue();
                if ((otherValue == thisValue) || (otherValue != null && thisValue != null && otherValue.equals(thisValue))) {
                    result = super.equals(o);
                }
            }
        }
        return result;
    }

}
