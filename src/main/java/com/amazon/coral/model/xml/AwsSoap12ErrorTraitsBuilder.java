/*
 * Populates the BasicAwsSoap12ErrorTraits that the base class creates with target and source. A
 * code child is copied as text, senderFault is read as a boolean, and httpResponseCode is parsed
 * as an int.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.ModelIndexFactoryException;
import com.amazon.coral.model.basic.BasicAwsSoap12ErrorTraits;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * This TraitsBuilder creates {@code BasicAwsSoap12ErrorTraits}
 * instances. 
 */
/*package*/ class AwsSoap12ErrorTraitsBuilder extends BasicTraitsBuilder {

    @Override
    public BasicTraits build(Definition root, Definition d) {
        BasicTraits traits = super.build(root, d);

        if (traits instanceof BasicAwsSoap12ErrorTraits) {
            BasicAwsSoap12ErrorTraits err = (BasicAwsSoap12ErrorTraits) traits;
            for (Definition child : d.getChildren()) {
                // Child names are lowercased first, so HTTPResponseCode and httpresponsecode are
                // treated alike; any other name is ignored.
                String name = child.getName().toLowerCase();
                if ("code".equals(name)) {
                    err.setCode(child.getAttribute("value"));
                } else if ("senderfault".equals(name)) {
                    // Only "true" in some letter case yields true; any other text, for example 1,
                    // is quietly read as false.
                    err.setSenderFault(Boolean.valueOf(child.getAttribute("value")));
                } else if ("httpresponsecode".equals(name)) {
                    try {
                        int n = Integer.parseInt(child.getAttribute("value"));
                        err.setHttpResponseCode(n);
                    } catch (Throwable e) {
                        throw new ModelIndexFactoryException("'" + name 
                                + "' does not contain a valid http response code @"
                                + d.getSource());
                    }
                }
            }
        }
        
        return traits;
    }

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicAwsSoap12ErrorTraits();
    }

}
