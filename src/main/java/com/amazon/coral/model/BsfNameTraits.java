package com.amazon.coral.model;

/**
 * <p>
 * Defines an alternative name to refer to a given shape when serializing to the BSF protocol.
 * </p>
 */
public interface BsfNameTraits extends Traits {

    /**
     * <p>
     * Retrieves the alternative name associated with the shape.
     * </p>
     * 
     * @return the alternate name
     * 
     */
    String getName();

}
