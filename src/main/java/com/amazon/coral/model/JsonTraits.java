package com.amazon.coral.model;

/**
 * The Json traits of a particular model. This indicates the Json implementation
 * class for the given model.
 */
public interface JsonTraits extends Traits
{
    /**
     * @return The Json class name for the given model.
     */
    String getClassName();
}
