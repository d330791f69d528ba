/*
 * An abstract immutable base for error traits. It copies the code, sender-fault flag and HTTP
 * response code from a source once at construction. Subclasses add accept and narrow equals to
 * their own class before delegating here. equals checks the two primitive fields first, then the
 * code string null-safely, and only then the ImmutableTraits comparison.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.AwsErrorTraits;

/**
 * @see AwsErrorTraits
 */
public abstract class ImmutableAwsErrorTraits extends ImmutableTraits 
    implements AwsErrorTraits {

    private final String code;
    private final boolean senderFault;
    private final int httpResponseCode;

    public ImmutableAwsErrorTraits(final AwsErrorTraits toCopy) {
        super(toCopy);
        // All three values are read after super(toCopy) and stored in final fields, so they cannot
        // change afterward.
        code = toCopy.getCode();
        senderFault = toCopy.isSenderFault();
        httpResponseCode = toCopy.getHttpResponseCode();
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public boolean isSenderFault() {
        return senderFault;
    }

    @Override
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) { 
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof ImmutableAwsErrorTraits) {
            ImmutableAwsErrorTraits other = (ImmutableAwsErrorTraits) o;
            // The cheap primitive comparisons run first, so the string comparison happens only
            // when the flag and status code already match.
            if (other.isSenderFault() == isSenderFault() &&
                other.getHttpResponseCode() == getHttpResponseCode() ) {
                String otherCode = other.getCode();
                String thisCode = getCode();
                // A null-safe code match: both null counts as equal, while one null gives false.
                if (thisCode == otherCode || 
                    (otherCode != null && thisCode != null && otherCode.equals(thisCode))) {
                    result = super.equals(o);
                }
            }
        }        
        return result;
    }
}
