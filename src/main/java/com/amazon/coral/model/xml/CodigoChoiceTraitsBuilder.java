/*
 * Builds Codigo choice traits: newBasicTraits supplies a BasicCodigoChoiceTraits, and build
 * returns the base builder's result without reading any child values.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicCodigoChoiceTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class CodigoChoiceTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicCodigoChoiceTraits();
    }
}
