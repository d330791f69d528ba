/*
 * Builds documentation traits. When the base builder's result is the BasicDocumentationTraits that
 * newBasicTraits supplies, the element's text is stored as the documentation.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicDocumentationTraits;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * Builder for Documentation traits
 */
class DocumentationTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(final Definition root, final Definition d) {
        final BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicDocumentationTraits) {
            final BasicDocumentationTraits doc = (BasicDocumentationTraits)traits;
            // Child elements are not read here, and the checker lets documentation have any
            // children through the * wildcard.
            doc.setDocumentation(d.getText());
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicDocumentationTraits();
    }
}
