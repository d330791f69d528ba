/*
 * Builds thrift traits by storing the value attribute of each child named schema as the schema
 * string, without reading or checking it. Other children are ignored.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicThriftTraits;
import com.amazon.coral.model.basic.BasicTraits;

class ThriftTraitsBuilder extends BasicTraitsBuilder {

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicThriftTraits();
    }

    @Override
    public BasicTraits build(final Definition root, final Definition d)
    {
        final BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicThriftTraits) {
            final BasicThriftTraits thrift = (BasicThriftTraits)traits;
            for (Definition child : d.getChildren())
            {
                final String name = child.getName();

                if ("schema".equals(name)) {
                    thrift.setSchema(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }
}
