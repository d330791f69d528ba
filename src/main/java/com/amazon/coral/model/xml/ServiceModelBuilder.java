/*
 * Builds a service model in which every child definition, whatever its name, adds one operation id
 * taken from its target attribute.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicServiceModel;

class ServiceModelBuilder extends BasicModelBuilder
{
    @Override
    protected BasicModel newBasicModel() {
        return new BasicServiceModel();
    }

    @Override
    public BasicModel build(final Definition root, final Definition d)
    {
        final BasicModel model = super.build(root, d);
        if (model instanceof BasicServiceModel) {
            final BasicServiceModel service = (BasicServiceModel)model;
            for (Definition child : d.getChildren())
            {
                // Here the child itself is passed to Helper.createId as the context definition,
                // not the service definition d.
                final Model.Id target = Helper.createId(root, child, child.getAttribute("target"));
                service.addOperation(target);
            }
        }
        return model;
    }
}
