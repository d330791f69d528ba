package com.amazon.coral.model;

/**
 * The name of the Json field that carries the type of a structure.
 */
public interface JsonTypeFieldTraits extends Traits
{
    /**
     * Defaulted to "__type" on root structures that lack this trait.
     */
    String getTypeField();
}
