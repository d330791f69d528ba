package com.amazon.coral.model;

/**
 * Used to get the Coral Java name of a model.
 */
public interface JavaNameTraits extends Traits
{

    /**
     * Gets the Coral Java name of a model.
     */
    String getName();
}
