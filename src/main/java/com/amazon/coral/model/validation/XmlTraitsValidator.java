/*
 * Requires every model that the MultiplexingValidator base passes to validate to carry XmlTraits
 * with a name accepted by XmlNameTraitsValidator.isValidNCName and a namespace that parses as a
 * java.net.URI. The name is checked first, so a model with both values wrong reports only the
 * name.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.XmlTraits;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validator that validates the xml traits are present and are valid.
 *
 */
class XmlTraitsValidator extends MultiplexingValidator {

    @Override
    protected void validate(Model model) {
        XmlTraits traits = model.getTraits(XmlTraits.class);
        if (traits == null) {
            throw new ModelValidationException("Xml traits missing for model " + model);
        }
        String xmlName = traits.getXmlName();
        String xmlNamespace = traits.getXmlNamespace();
        if (!XmlNameTraitsValidator.isValidNCName(xmlName)) {
            throw new ModelValidationException("Unsupported XML name: '" + xmlName +
                    "' for model " + model);
        }
        // The URI is discarded; only the syntax check matters.
        try {
            new URI(xmlNamespace);
        } catch (URISyntaxException e) {
            throw new ModelValidationException("Invalid XML namespace URI '" + xmlNamespace +
                    "' for model " + model);
        }
    }
}
