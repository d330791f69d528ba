package com.amazon.coral.model;

/**
 * Defines the name to use for an XML shape within XML documents. By default, the local name of an
 * {@link Model.Id} or the normalized local name of the structure member name is used. However, it
 * may not always be the case that a shape in an XML document shares the same name as the Coral
 * model. For example, Coral modelers often enumerate structure member names like <name>foo1</name>
 * to indicate that the member is part of a family of similar members, however, the name
 * <name>foo</name> would be used in the XML document. In this case, the {@link #getXmlName()} value
 * of <name>foo</name> would be applied.
 *
 */
public interface XmlNameTraits extends Traits {

    /**
     * Returns the xml name to use for this shape, or for a specific member shape within a
     * structure.
     *
     * @return string
     */
    public String getXmlName();

}
