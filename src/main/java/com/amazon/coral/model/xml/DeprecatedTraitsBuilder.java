/*
 * Builds deprecated traits; only the traits type supplied by newBasicTraits differs from the base
 * builder.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicDeprecatedTraits;
import com.amazon.coral.model.basic.BasicTraits;

class DeprecatedTraitsBuilder extends BasicTraitsBuilder {
    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicDeprecatedTraits();
    }
}
