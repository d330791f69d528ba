/*
 * Builds a structure model. An isa attribute sets the parent id, an abstract attribute sets
 * whether the structure is concrete, and each child becomes a named member reference, which
 * ModelResolver later queues for resolution.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicReferenceModel;
import com.amazon.coral.model.basic.BasicStructureModel;

class StructureModelBuilder extends BasicModelBuilder
{
    @Override
    protected BasicModel newBasicModel() {
        return new BasicStructureModel();
    }

    @Override
    public BasicModel build(final Definition root, final Definition d)
    {
        final BasicModel model = super.build(root, d);
        if (model instanceof BasicStructureModel) {
            final BasicStructureModel structure = (BasicStructureModel)model;
            final Model.Id id = structure.getId();

            final String isa = d.getAttribute("isa");
            if (isa != null) {
                final Model.Id target = Helper.createId(root, d, isa);
                structure.setParent(target);
            }

            final String abs = d.getAttribute("abstract");
            if (abs != null) {
                // Boolean.valueOf returns the shared TRUE or FALSE instance, so == works here.
                // abstract="true" (in any case) gives concrete false, while "false" or any other
                // text gives concrete true. A missing attribute leaves the value as it was.
                structure.setConcrete(
                    Boolean.valueOf(abs) == Boolean.FALSE
                );
            }

            for (Definition child : d.getChildren())
            {
                final String name = child.getAttribute("name");

                // Each member is a new reference model whose id comes from this structure's id and
                // the member name. It points at the child's target and is stored under the child's
                // name attribute.
                BasicReferenceModel member = new BasicReferenceModel();
                member.setId(Helper.createId(d, id, name));

                Model.Id target = Helper.createId(
                    root, d, child.getAttribute("target")
                );
                member.setTarget(target);

                structure.setMemberModel(name, member);
            }
        }
        return model;
    }
}
