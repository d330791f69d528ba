package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoOrderDocumentTraits;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * Differs from the base builder only in the traits type it creates.
 */
public class CodigoOrderDocumentTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        // Currently, orderDocument doesn't need to read any values from the children
        // it has, but if that ever changes, add them here.
        return traits;
    }

    /**
     * The checker allows no children on codigoorderdocument, so only this type choice matters.
     */
    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoOrderDocumentTraits();
    }
}
