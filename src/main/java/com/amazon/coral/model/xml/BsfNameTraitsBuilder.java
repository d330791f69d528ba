/*
 * Builds BsfName traits. The base class creates a BasicBsfNameTraits with target and source, and
 * the value attribute of a child named name is copied in as the name.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicBsfNameTraits;
import com.amazon.coral.model.basic.BasicTraits;

/*package*/ class BsfNameTraitsBuilder extends BasicTraitsBuilder {

    /**
     * <pre>
     *   &lt;attribute name="BsfName">
     *     &lt;structure>
     *       &lt;member name="name" type="string" />
     *     &lt;/structure>
     *   &lt;/attribute>
     * </pre>
     */
    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicBsfNameTraits) {
            BasicBsfNameTraits bsfNameTraits = (BasicBsfNameTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is case-sensitive. With several name children the last one is kept,
                // and with none setName is never called here.
                if ("name".equals(name)) {
                    bsfNameTraits.setName(child.getAttribute("value"));
                }
            }
        }

        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicBsfNameTraits();
    }
}
