/*
 * Holds a copy of a LengthTraits' minimum and maximum lengths, taken once in the constructor so
 * later changes to the source are not seen. Equality needs the same class, equal bounds and
 * base-class equality; accept routes the visitor to its length callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.LengthTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableLengthTraits extends ImmutableTraits implements LengthTraits {

    private final Integer minLength;
    private final Integer maxLength;

    public ImmutableLengthTraits(LengthTraits toCopy) {
        super(toCopy);
        this.minLength = toCopy.getMinLength();
        this.maxLength = toCopy.getMaxLength();
    }

    @Override
    public Integer getMinLength() {
        return this.minLength;
    }

    @Override
    public Integer getMaxLength() {
        return this.maxLength;
    }

    @Override
    public void accept( TraitsVisitor visitor ) {
        visitor.onLengthTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableLengthTraits) {
            ImmutableLengthTraits other = (ImmutableLengthTraits)o;
            Integer otherValue = other.getMinLength();
            Integer thisValue = this.getMinLength();
            // The minimum is compared with equals on the other object's value, so it is expected
            // to be set on both sides.
            if (otherValue.equals(thisValue)) {
                otherValue = other.getMaxLength();  // maxLength is nullable
                thisValue = this.getMaxLength();
                // Two null maximums count as equal through the reference check, and one null
                // against a set value falls through to false. Example: 10 against 10 passes, null
                // against 10 does not.
                if ((otherValue == thisValue) || (otherValue != null && thisValue != null && otherValue.equals(thisValue))) {
                    result = super.equals(o);
                }
            }
        }
        return result;
    }

}
