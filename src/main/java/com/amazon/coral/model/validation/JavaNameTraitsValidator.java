/*
 * Checks that each JavaNameTraits name is a valid Java identifier, and otherwise throws
 * ModelValidationException naming the trait's source.
 */
package com.amazon.coral.model.validation;

import com.amazon.coral.model.AbstractTraitsVisitor;
import com.amazon.coral.model.JavaNameTraits;

/**
 * A validator for {@link JavaNameTraits}.
 *
 */
class JavaNameTraitsValidator extends AbstractTraitsVisitor {

    @Override
    public void onJavaNameTraits(JavaNameTraits traits) {

        // the name must be a valid Java identifier
        String name = traits.getName();
        // An empty name skips this block and throws; otherwise count reaches the length only if
        // the first char can start an identifier and every later char can continue one, e.g. "a1"
        // gives 2 of 2 but "a-b" gives 2 of 3.
        if (name.length() > 0) {
            int count = 0;
            if (Character.isJavaIdentifierStart(name.charAt(0))) {
                count++;
                for (int i = 1; i < name.length(); i++) {
                    if (Character.isJavaIdentifierPart(name.charAt(i))) {
                        count++;
                    }
                }
            }
            if (count == name.length()) {
                return;
            }
        }
        throw new ModelValidationException("Invalid JavaName: " + name + " " + traits.getSource());
    }

}
