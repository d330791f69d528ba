/*
 * Builds Avro traits. The base class creates a BasicAvroTraits with its target and source, then
 * the value attribute of a child named schema is copied in as the schema.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicAvroTraits;
import com.amazon.coral.model.basic.BasicTraits;

/*package*/ class AvroTraitsBuilder extends BasicTraitsBuilder {

    /**
     * <pre>
     *   &lt;attribute name="Avro">
     *     &lt;structure>
     *       &lt;member name="schema" type="string" />
     *     &lt;/structure>
     *   &lt;/attribute>
     * </pre>
     */
    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicAvroTraits) {
            BasicAvroTraits avroTraits = (BasicAvroTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is case-sensitive. With more than one schema child the last one wins,
                // and with none setSchema is never called here.
                if ("schema".equals(name)) {
                    avroTraits.setSchema(child.getAttribute("value"));
                }
            }
        }

        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicAvroTraits();
    }
}
