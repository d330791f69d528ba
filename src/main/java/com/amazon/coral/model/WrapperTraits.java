package com.amazon.coral.model;

/**
 * This trait is used to indicate whether the input and output structures should be interpreted as
 * wrappers or not.
 */
public interface WrapperTraits extends Traits {

    /**
     * Input and output are flagged independently, so either side can be wrapped alone.
     */
    public boolean isInputWrapped();

    public boolean isOutputWrapped();

}
