/*
 * Checks each visited map model for XmlArtificialTraits. The traits must be present, the XML name
 * must pass the same NCName check used by XmlNameTraitsValidator, and the namespace must parse as
 * a java.net.URI. Any failure stops validation by throwing ModelValidationException.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractModelVisitor;
import com.amazon.coral.model.MapModel;
import com.amazon.coral.model.XmlArtificialTraits;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Validates if the xml artificial traits are present and valid for map models. 
 *
 */
class XmlArtificialTraitsValidator extends AbstractModelVisitor {

    @Override
    public void onMapModel(MapModel mapModel) {
        XmlArtificialTraits traits = mapModel.getTraits(XmlArtificialTraits.class);
        if (traits == null) {
            throw new ModelValidationException("Xml Artificial traits are mandatory "
                    + "for map model " + mapModel);
        }
        String xmlName = traits.getXmlName();
        String xmlNamespace = traits.getXmlNamespace();
        if (!XmlNameTraitsValidator.isValidNCName(xmlName)) {
            throw new ModelValidationException("Unsupported XML name: '" + xmlName + 
                    "' for model " + mapModel);
        }
        // The parsed URI is thrown away; the constructor is called only so that a syntax error can
        // be reported as a validation failure that names the map model.
        try {
            new URI(xmlNamespace);
        } catch (URISyntaxException e) {
            throw new ModelValidationException("Invalid XML namespace URI '" + xmlNamespace + 
                    "' for model " + mapModel);
        }
    }

}
