package com.amazon.coral.model;

/**
 * Java enum name traits.
 */
public interface EnumJavaTraits extends Traits {
    /**
     * @return the class name, possibly null.
     */
    public String getClassName();
}
