package com.amazon.coral.model;

import com.amazon.coral.model.basic.BasicModel;
import com.amazon.coral.model.basic.BasicXmlNameTraits;

/**
 * Adds the {@link XmlNameTraits} trait to the member of structure models that represents the error
 * message as the container sets the xml trait name to something different. This defaults the xml
 * trait to a specific name rather than letting other things which may operate on the XML trait to
 * get their default.
 */
class AwsXmlNameTraitsDefaulter extends AbstractModelVisitor {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStructureModel(StructureModel model) {
        // used for exception
        if (model.getTraits(ExceptionTraits.class) != null) {
            // Only a member named exactly "message" (lowercase) is changed. Exceptions without one
            // are left alone.
            ReferenceModel rm = model.getMemberModel("message");
            if (rm != null) {
                apply(rm);
            }
        }
    }

    private void apply(Model model) {
        BasicXmlNameTraits t = new BasicXmlNameTraits();
        t.setXmlName("Message");

        ((BasicModel) model).setTraits(t);
    }
}
