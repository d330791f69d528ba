/*
 * Keeps a fixed copy of an EncryptionTraits, storing its algorithm string after the base
 * constructor copies the shared trait data. accept routes a visitor to its encryption callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.EncryptionTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableEncryptionTraits extends ImmutableTraits implements EncryptionTraits {
    // ----------------------------------------
    // EncryptionTraits members
    // ----------------------------------------

    private final String algorithm;

    public ImmutableEncryptionTraits(EncryptionTraits toCopy) {
        super(toCopy);
        algorithm = toCopy.getAlgorithm();
    }

    public String getAlgorithm() { return algorithm; }

    public void accept(TraitsVisitor visitor) { visitor.onEncryptionTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof ImmutableEncryptionTraits) {
            ImmutableEncryptionTraits other = (ImmutableEncryptionTraits)o;
            // Only an ImmutableEncryptionTraits reaches this test. A matching algorithm string
            // then hands the final decision to the base-class comparison.
            if (getAlgorithm().equals(other.getAlgorithm())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
