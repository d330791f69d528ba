package com.amazon.coral.model.validation;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.XmlNameTraits;

import java.util.regex.Pattern;

/**
 * Validator that validates the xml name traits are present and are valid.
 *
 */
class XmlNameTraitsValidator extends MultiplexingValidator {

    /**
     * Matched against the whole string by matches(): ASCII letters, digits and underscores, with
     * no leading digit. "a_1" passes; "1a" and "a-b" fail.
     */
    private static final Pattern ncnamePattern = Pattern.compile("^[a-zA-Z_][a-zA-Z_\\d]*");

    /** {@inheritDoc} */
    @Override
    protected void validate(Model model) {
        XmlNameTraits traits = model.getTraits(XmlNameTraits.class);
        if (traits == null) {
            throw new ModelValidationException("Xml name traits missing for model " + model);
        }
        String xmlName = traits.getXmlName();
        if (!isValidNCName(xmlName)) {
            throw new ModelValidationException("Unsupported XML name: '" + xmlName + 
                    "' for model " + model);
        }
    }
    
    /**
     * Returns whether a string is a valid XML NC Name.
     * @param ncnameStr String to validate.
     * @return Whether a string is a valid XML NC Name.
     */
    static boolean isValidNCName(String ncnameStr) {
        return ncnamePattern.matcher(ncnameStr).matches();
    }
}
