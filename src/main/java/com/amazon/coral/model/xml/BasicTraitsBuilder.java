package com.amazon.coral.model.xml;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * This abstract class creates a BasicTraits instance
 * and populates the target and source fields of it.
 */
abstract class BasicTraitsBuilder implements TraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        // The target id is read from the "target" attribute, and the source is kept so later
        // errors can point at the definition. Subclasses call this first, then fill their own
        // fields.
        Model.Id target = Helper.createId(root, d, d.getAttribute("target"));
        BasicTraits traits = newBasicTraits();
        traits.setTarget(target);
        traits.setSource(d.getSource());
        return traits;
    }

    /**
     * Returns a new BasicTraits instance that {@link BasicTraitsBuilder#build(Definition, Definition)} 
     * annotates.
     * @return a new BasicTraits instance that {@link BasicTraitsBuilder#build(Definition, Definition)} 
     * annotates.
     */
    protected abstract BasicTraits newBasicTraits();
}
