/*
 * Returns a fresh BasicFaultTraits from the factory hook; every other step is inherited from
 * BasicTraitsBuilder unchanged.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicFaultTraits;
import com.amazon.coral.model.basic.BasicTraits;

public class FaultTraitsBuilder extends BasicTraitsBuilder {
    @Override protected BasicTraits newBasicTraits() {
        return new BasicFaultTraits();
    }
}
