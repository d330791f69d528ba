/*
 * Supplies a BasicAwsXsdHiddenTraits to the base build, which sets only its target and source; no
 * child definitions are read.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicAwsXsdHiddenTraits;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * Builder for creating {@link BasicAwsXsdHiddenTraits}.
 *
 */
/*package*/ class AwsXsdHiddenTraitsBuilder extends BasicTraitsBuilder {

    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicAwsXsdHiddenTraits();
    }

    
}
