/*
 * Holds a length range as boxed integers under LengthTraits. The minimum defaults to 0 and cannot
 * be null, while the maximum starts null and may be set back to null. Equality compares both
 * bounds, treating two null maxima as equal, then defers to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicLengthTraits extends BasicTraits implements LengthTraits {
    private Integer minLength;
    private Integer maxLength;
    {
        // Only the minimum gets a default; maxLength stays null until set.
        this.minLength = 0;
    }
    
    public  BasicLengthTraits() {
        super(LengthTraits.class);
    }

    public void setMinLength(final Integer minLength) {
        if (minLength == null) {
            throw new IllegalArgumentException();
        }
        this.minLength = minLength;
    }

    @Override
    public Integer getMinLength() {
        return this.minLength;
    }

    /**
     * Null is accepted here, unlike in setMinLength.
     */
    public void setMaxLength(final Integer maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public Integer getMaxLength() {
        return this.maxLength;
    }

    public void accept(final TraitsVisitor visitor) {
        visitor.onLengthTraits(this);
    }

    @Override
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if ((o instanceof LengthTraits)) {
            LengthTraits length = (LengthTraits)o;
            Integer otherValue;
            Integer thisValue;
            
            // The minimums are compared first; the maximums are checked only when they match.
            otherValue = length.getMinLength();
            thisValue = this.getMinLength();
            if (otherValue.equals(thisValue)) {
                otherValue = length.getMaxLength();
                thisValue = this.getMaxLength();
                // A null-aware match: the same reference, including both null, passes; otherwise
                // both must be non-null and equal, so null against 10 fails and 10 against 10
                // passes.
                if ((otherValue == thisValue) || ((otherValue != null) && (thisValue != null) && otherValue.equals(thisValue))) {
                    result = super.equals(o);
                }
            }
        }

        return result;
    }
}
