package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicModel;

/**
 * This abstract class creates a BasicModel and sets its id.
 */
abstract class BasicModelBuilder implements ModelBuilder {

    @Override
    public BasicModel build(Definition root, Definition d) {
        // The id comes from the "name" attribute, resolved against root and this definition;
        // subclasses supply the model type.
        Model.Id name = Helper.createId(root, d, d.getAttribute("name"));
        BasicModel model = newBasicModel();
        model.setId(name);
        return model;
    }

    protected abstract BasicModel newBasicModel();
}
