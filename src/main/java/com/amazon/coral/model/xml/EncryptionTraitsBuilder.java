/*
 * Builds encryption traits. When the base builder's result is the BasicEncryptionTraits that
 * newBasicTraits supplies, its algorithm is set from the value attribute of an algorithm child.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicEncryptionTraits;
import com.amazon.coral.model.basic.BasicTraits;

class EncryptionTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(final Definition root, final Definition d) {
        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicEncryptionTraits) {
            BasicEncryptionTraits e = (BasicEncryptionTraits)traits;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                // The match is exact and case-sensitive, and a repeated algorithm child overwrites
                // the earlier value.
                if ("algorithm".equals(name)) {
                    e.setAlgorithm(child.getAttribute("value"));
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicEncryptionTraits();
    }
}
