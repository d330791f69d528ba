package com.amazon.coral.model;

import javax.xml.namespace.QName;

/**
 * Traits identifying the core codigo name (namespace-qualified name) of a model.
 */
public interface CodigoNameTraits extends Traits {

    /**
     * @return A namespace-qualified name for a model in the codigo system. This is specially used
     *         for operations and names which are important in the codigo environment.
     */
    QName getName();

}
