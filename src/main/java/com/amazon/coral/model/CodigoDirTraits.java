package com.amazon.coral.model;

/**
 * Traits identifying the directory where an entity was declared, e.g. the directory of an XSD file
 */
public interface CodigoDirTraits extends Traits {

    /**
     * @return the directory where an entity was declared, i.e. the directory where the file was
     *         found
     */
    String getDir();

}
