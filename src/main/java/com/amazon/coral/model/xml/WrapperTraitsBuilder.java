/*
 * Builds wrapper traits that record whether an operation's input and output are wrapped. It reads
 * optional input and output children, each with a boolean value attribute. newBasicTraits starts
 * both flags at true and build only ever clears them, so a definition with neither child keeps
 * both wrapped.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicTraits;
import com.amazon.coral.model.basic.BasicWrapperTraits;

class WrapperTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {

        BasicTraits traits = super.build(root, d);
        if (traits instanceof BasicWrapperTraits) {
            BasicWrapperTraits t = (BasicWrapperTraits) traits;
            // Null means the child was absent, which is treated differently from an explicit false
            // below.
            Boolean input = null;
            Boolean output = null;
            for (Definition child : d.getChildren()) {
                String name = child.getName();
                if ("input".equals(name)) {
                    boolean value = Boolean.parseBoolean(child.getAttribute("value").toLowerCase());
                    input = value;
                }
                if ("output".equals(name)) {
                    boolean value = Boolean.parseBoolean(child.getAttribute("value").toLowerCase());
                    output = value;
                }
            }
            // Once either child appears, a missing one counts as false. For example, with only
            // input value="true", input stays wrapped and output is cleared.
            if (input != null || output != null) {
                if (input == null || input == Boolean.FALSE) {
                    t.setInputWrapped(false);
                }
                if (output == null || output == Boolean.FALSE) {
                    t.setOutputWrapped(false);
                }
            }
        }
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        BasicWrapperTraits traits = new BasicWrapperTraits();
        traits.setInputWrapped(true);
        traits.setOutputWrapped(true);
        return traits;
    }
}
