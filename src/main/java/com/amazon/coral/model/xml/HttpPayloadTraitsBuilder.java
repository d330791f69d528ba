/*
 * Returns a fresh BasicHttpPayloadTraits from the factory hook; this builder reads no child
 * elements.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicHttpPayloadTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpPayloadTraitsBuilder extends BasicTraitsBuilder {
    @Override protected BasicTraits newBasicTraits() {
        return new BasicHttpPayloadTraits();
    }
}
