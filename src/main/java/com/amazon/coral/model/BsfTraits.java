package com.amazon.coral.model;

/**
 * <p>
 * Traits to specify the BSF-specific traits a shape has.
 * </p>
 * 
 */
public interface BsfTraits extends Traits {

    /**
     * <p>
     * Retrieves the name of the class to use as the complex type for this shape.
     * </p>
     * 
     * @return the name of the class to use as the complex type for this shape
     */
    String getClassName();

}
