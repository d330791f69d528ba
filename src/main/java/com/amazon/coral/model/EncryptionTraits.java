package com.amazon.coral.model;

/**
 * Encryption traits.
 */
public interface EncryptionTraits extends Traits
{
    /**
     * @return the algorithm, possibly null.
     */
    public String getAlgorithm();
}
