package com.amazon.coral.model;

/**
 * The Java traits of a particular model. This indicates the Java implementation
 * class for the given model.
 */
public interface JavaTraits extends Traits
{

    /**
     * @return The Java class name for the given model.
     */
    String getClassName();

}
