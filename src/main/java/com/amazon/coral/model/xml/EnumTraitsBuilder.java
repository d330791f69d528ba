/*
 * Builds enum traits by running the inherited build and then registering one enum value per child
 * named "enumValue", pairing its "value" attribute with its "name" attribute.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicEnumTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class EnumTraitsBuilder extends BasicTraitsBuilder {
    @Override public BasicTraits build(final Definition root,
            final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicEnumTraits) {
            BasicEnumTraits eTraits = (BasicEnumTraits) traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("enumValue".equals(name)) {
                    String field = child.getAttribute("name");
                    String value = child.getAttribute("value");
                    // The value comes first and the field name second, so a child with name="RED"
                    // value="red" yields addEnumValue("red", "RED").
                    eTraits.addEnumValue(value, field);
                }
            }
        }
        return traits;
    }

    @Override protected BasicTraits newBasicTraits() {
        return new BasicEnumTraits();
    }
}
