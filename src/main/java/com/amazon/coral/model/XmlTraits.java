package com.amazon.coral.model;

/**
 * Defines the name to use for an XML shape within XML documents.
 */
public interface XmlTraits extends Traits {

    /**
     * Returns the XML name of this shape for a structure that is used as an operation input or
     * output.<br>
     * <br>
     * By default, the local name of an {@link Model.Id} is used. However, it may not always be the case
     * that a shape in an XML document shares the same name as the Coral model. For example, Coral
     * modelers often enumerate structure member names like <name>foo1</name> to indicate that
     * the member is part of a family of similar members, however, the name <name>foo</name> would
     * be used in the XML document.<br>
     * <br>
     * If no XML namespace is defined for this trait, the namespace of the operation input or output
     * structure from that defines an operation is used. This requires a structure to either define
     * the <code>xmlNamespace</code> or a service defines an XML namespace that the structure
     * inherits.
     *
     * @return string
     */
    public String getXmlName();

    /**
     * Returns the XML namespace of this shape.<br>
     * <br>
     * By default no namespace exists. However, a namespace must be defined for an operation's input
     * or output <code>structure</code> shape. If an XML namespace does not exist, the namespace of
     * the containing service is checked. If a namespace exists, then the <code>structure</code> and
     * its members utilize that namespace.
     *
     * @return string
     */
    public String getXmlNamespace();

    /**
     * Returns <code>true</code> if instances of this shape should include the XML Schema Instance
     * <code>xsi:nil</code> attribute in XML documents to indicate that the value of this shape is
     * explicitly nil.
     *
     * @return <code>true</code> if instances of this shape should include the XML Schema Instance
     *         <code>xsi:nil</code> attribute in XML documents
     */
    public boolean isXsiNillable();
}
