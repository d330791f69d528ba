package com.amazon.coral.model;

/**
 * Defines the XML namespace to use for an {@link XmlNameTraits xml name}. Software is not limited
 * to using namespaces specific to the Coral namespace, therefore, it is possible to use a namespace
 * outside of the current document scope as described by the source database schema.
 *
 */
public interface XmlNamespaceTraits extends Traits {

    /**
     * Returns the XML namespace of this shape.
     *
     * @return the XML namespace of the shape.
     */
    public String getXmlNamespace();

}
