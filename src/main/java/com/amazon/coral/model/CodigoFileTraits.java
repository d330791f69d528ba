package com.amazon.coral.model;

/**
 * Traits identifying the source filenames from which a declaration was made. In general, these
 * should have a key that is namespace-specific.
 */
public interface CodigoFileTraits extends Traits {

    /**
     * @return filename where an entity was declared (short name)
     */
    String getFile();
}
