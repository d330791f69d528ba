package com.amazon.coral.model;

/**
 * <p>
 * Specifies that an RPC-head shape modeled as an XML element is not present in an actual
 * request/response document, but is instead used to express an expanded version of simple XSD
 * primitives from WSDL for the sake of programming languages. This is used exclusively for
 * primitive types that represent something more. For example, if a service represents a <a
 * href="http://www.w3.org/TR/xmlschema-2/#gYear">Year</a> as a String, then a request document will
 * look like the following:
 * </p>
 * <p>
 * <b>YearString Request</b>
 *
 * <pre>
 * &lt;some=&quot;rpc&quot;&gt;
 * 	&lt;arbitrary xmlns:some=&quot;urn:some-tns&quot;/&gt;
 * 	&lt;body&gt;
 *    &lt;YearString&gt;2008&lt;/YearString&gt;
 *  &lt;/body&gt;
 * &lt;/some&gt;
 * </pre>
 *
 * In this case, there is no distinction between any of the String elements declared in the WSDL. To
 * provide <code>Year</code> as a primitive in programming languages that support them, you can do
 * something like the following:
 * </p>
 *
 * <p>
 * <b>YearString Request</b>
 *
 * <pre>
 * &lt;StringModel id=&quot;YearString&quot;&gt;
 * 	&lt;XmlArtificialTraits
 * 		xmlName=&quot;YearString&quot;
 * 		xmlNamespace=&quot;urn:some-tns&quot; /&gt;
 * &lt;/StringModel&gt;
 *
 * &lt;some=&quot;rpc&quot;&gt;
 * 	&lt;arbitrary xmlns:some=&quot;urn:some-tns&quot;/&gt;
 * 	&lt;body&gt;
 *    &lt;year:Year xmlns=&quot;urn:some-namespace&quot; xmlns:year=&quot;urn:some-namespace&quot;&gt;2007&lt;/year:Year&gt;
 *  &lt;/body&gt;
 * &lt;/some&gt;
 * </pre>
 *
 * This document maps to the following Coral structure:
 *
 * <pre>
 * String YearString {
 * 	&#064;documentation(value=&quot;YearStringImpl has documentation, but this is just to illustrate&quot;)
 * 	&#064;xmlArtificial(xmlName=&quot;YearString&quot;,xmlNamespace=&quot;urn:some-tns&quot;)
 * }
 * &amp;Year{year} {
 * 	@xmlName(value=&quot;Year&quot;)
 * 	@xmlNamespace(value=&quot;urn:some-namespace&quot;)
 * 	@xmlFlattenedTraits
 * 	String year
 * }
 * </pre>
 *
 * In this case, the shape is primarily a String and not a structure, however it abstracts to a
 * Year/year member; therefore, the native shape of the document is accessible as a Coral structure.
 * A document can write a <code>xmlFlattenedTraits</code> as a direct child of structure shape, with
 * <code>xmlName</code> and <code>xmlNamespace</code> traits on the member. In this case similar
 * traits can exist on the String shape, however <code>xmlArtificial</code> will be used as an
 * indication that this element does not appear in an actual document.
 * </p>
 *
 */
public interface XmlArtificialTraits extends Traits {

    /**
     * Returns the XML name of this shape.
     *
     * @return xml name
     */
    public String getXmlName();

    /**
     * Returns the XML namespace of this shape.
     *
     * @return xml namespace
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
