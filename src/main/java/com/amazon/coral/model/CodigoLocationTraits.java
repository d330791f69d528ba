package com.amazon.coral.model;

/**
 * Traits identifying the lexical location (line number) where an entity was declared.
 */
public interface CodigoLocationTraits extends Traits {

    /**
     * @return line number where an entity was declared
     */
    String getLocation();

}
