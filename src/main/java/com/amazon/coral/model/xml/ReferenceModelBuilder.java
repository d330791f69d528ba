/*
 * Builds a reference model whose target id comes from the target attribute of the definition
 * itself, turned into an id against the root by Helper.createId.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicReferenceModel;

class ReferenceModelBuilder extends BasicModelBuilder
{
    @Override
    protected BasicModel newBasicModel() {
        return new BasicReferenceModel();
    }

    @Override
    public BasicModel build(final Definition root, final Definition d)
    {
        final BasicModel model = super.build(root, d);
        final BasicReferenceModel reference = (BasicReferenceModel)model;

        final String target = d.getAttribute("target");
        reference.setTarget(
            Helper.createId(root, d, target)
        );

        return reference;
    }
}
