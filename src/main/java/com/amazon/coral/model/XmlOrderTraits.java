package com.amazon.coral.model;

/**
 * Defines the order of a structure member. This order is used by the XML serializers (XML and SOAP)
 * to determine the order in which structure members are serialized.
 *
 *
 */
public interface XmlOrderTraits extends Traits {

    /**
     * Returns the zero-based order of this member.
     *
     * @return order of the member
     */
    public int getOrder();
}
