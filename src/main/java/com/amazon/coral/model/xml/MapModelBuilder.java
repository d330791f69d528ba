/*
 * Builds map models. After the inherited build, each child becomes a reference model whose id
 * combines the map id with the child's name, and whose target comes from the child's "target"
 * attribute.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicMapModel;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicReferenceModel;

class MapModelBuilder extends BasicModelBuilder {
    @Override public BasicModel build(final Definition root,
            final Definition d) {
        BasicModel model = super.build(root, d);
        if (model instanceof BasicMapModel) {
            BasicMapModel map = (BasicMapModel) model;
            Model.Id id = map.getId();
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                BasicReferenceModel member = new BasicReferenceModel();
                member.setId(Helper.createId(d, id, name));
                Model.Id target = Helper.createId(root, d, child.getAttribute("target"));
                member.setTarget(target);
                // Only a child named exactly "key" sets the key model; any other name, such as
                // "value" or "entry", sets the value model.
                if (name.equals("key")) {
                    map.setKeyModel(member);
                } else {
                    map.setValueModel(member);
                }
            }
        }
        return(model);
    }

    @Override protected BasicModel newBasicModel() {
        return new BasicMapModel();
    }
}
