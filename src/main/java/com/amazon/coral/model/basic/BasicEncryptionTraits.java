/*
 * Stores an algorithm string as a traits object registered under the EncryptionTraits interface
 * and sends visitors to onEncryptionTraits. Two instances are equal only when their algorithms
 * match and the BasicTraits comparison also agrees.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.EncryptionTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicEncryptionTraits extends BasicTraits implements EncryptionTraits {
    private String algorithm;
    {
        // The instance initializer runs before the constructor body, so a fresh object reports an
        // empty algorithm instead of null.
        this.algorithm = "";
    }

    public BasicEncryptionTraits() {
        super(EncryptionTraits.class);
    }

    public void setAlgorithm(final String algorithm) {
        if (algorithm == null) {
            throw new IllegalArgumentException("Algorithm cannot be null");
        }
        this.algorithm = algorithm;
    }

    @Override
    public String getAlgorithm() {
        return algorithm;
    }

    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onEncryptionTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof EncryptionTraits) {
            EncryptionTraits other = (EncryptionTraits)o;
            // Any EncryptionTraits implementation can match, not only this class; this side's
            // algorithm is never null, so the call cannot throw here.
            if (getAlgorithm().equals(other.getAlgorithm())) {
                result = super.equals(o);
            }
        }

        return result;
    }
}
