/*
 * Builds list models. After the inherited build, each child becomes a reference model whose id is
 * made from the list id with the name "member", and whose target is resolved from the child's
 * "target" attribute.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicListModel;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicReferenceModel;

class ListModelBuilder extends BasicModelBuilder {
    @Override public BasicModel build(final Definition root,
            final Definition d) {
        BasicModel model = super.build(root, d);
        if (model instanceof BasicListModel) {
            BasicListModel list = (BasicListModel) model;
            Model.Id id = list.getId();
            // Child names are not checked, and each child calls setMemberModel, so with several
            // children the member model is set once per child, in order.
            for (Definition child : d.getChildren()) {
                BasicReferenceModel member = new BasicReferenceModel();
                member.setId(Helper.createId(d, id, "member"));
                Model.Id target = Helper.createId(root, d, child.getAttribute("target"));
                member.setTarget(target);
                list.setMemberModel(member);
            }
        }
        return(model);
    }

    @Override protected BasicModel newBasicModel() {
        return new BasicListModel();
    }
}
