/*
 * Supplies a new BasicStreamTraits to the base traits builder and adds no parsing of its own.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicStreamTraits;
import com.amazon.coral.model.basic.BasicTraits;

class StreamTraitsBuilder extends BasicTraitsBuilder
{
    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicStreamTraits();
    }
}
