/*
 * Builds view traits. The value attribute of each child named projection is turned into a model id
 * by Helper.createId, against the root and the view definition, and stored as the projection.
 * Other children are ignored.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicViewTraits;

class ViewTraitsBuilder extends BasicTraitsBuilder
{
    @Override
    protected BasicTraits newBasicTraits ()
    {
        return new BasicViewTraits();
    }

    @Override
    public BasicTraits build(final Definition root, final Definition d)
    {
        final BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicViewTraits)
        {
            final BasicViewTraits view = (BasicViewTraits)traits;

            for (Definition child : d.getChildren())
            {
                final String name = child.getName();

                if ("projection".equals(name))
                {
                    final String value = child.getAttribute("value");
                    view.setProjection(Helper.createId(root, d, value));
                }
            }
        }

        return traits;
    }
}
