/*
 * Requires every model that the MultiplexingValidator base passes to validate to carry
 * XmlNamespaceTraits whose namespace parses as a java.net.URI, and throws ModelValidationException
 * otherwise.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.XmlNamespaceTraits;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validator that validates the xml namespace traits are available and are valid.
 *
 */
class XmlNamespaceTraitsValidator extends MultiplexingValidator {

    /** {@inheritDoc} */
    @Override
    protected void validate(Model model) {
        XmlNamespaceTraits traits = model.getTraits(XmlNamespaceTraits.class);
        if (traits == null) {
            throw new ModelValidationException("Xml namespace traits missing for model " + model);
        }
        String xmlNamespace = traits.getXmlNamespace();
        // The URI object is built only to test its syntax, and a URISyntaxException is rethrown as
        // a validation failure naming the model.
        try {
            new URI(xmlNamespace);
        } catch (URISyntaxException e) {
            throw new ModelValidationException("Invalid XML namespace URI '" + xmlNamespace + 
                    "' for model " + model);
        }
    }

}
