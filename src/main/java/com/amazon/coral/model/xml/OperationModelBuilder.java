/*
 * Builds an operation model. After the base builder runs, each child named error, input or output
 * supplies a target id: every error child is added, while input and output are set. Children with
 * any other name are skipped.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicOperationModel;

class OperationModelBuilder extends BasicModelBuilder
{
    @Override
    protected BasicModel newBasicModel() {
        return new BasicOperationModel();
    }

    @Override
    public BasicModel build(final Definition root, final Definition d)
    {
        final BasicModel model = super.build(root, d);
        if (model instanceof BasicOperationModel) {
            final BasicOperationModel operation = (BasicOperationModel)model;
            for (Definition child : d.getChildren())
            {
                final String name = child.getName();
                // The target id is worked out for every child, before its name is checked.
                final Model.Id target = Helper.createId(root, d, child.getAttribute("target"));

                if (name.equals("error")) {
                    operation.addError(target);

                } else if (name.equals("input")) {
                    operation.setInput(target);

                } else if (name.equals("output")) {
                    operation.setOutput(target);
                }
            }
        }
        return model;
    }
}
