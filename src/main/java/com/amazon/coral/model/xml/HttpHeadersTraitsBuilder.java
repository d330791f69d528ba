/*
 * Returns a fresh BasicHttpHeadersTraits from the factory hook; this builder reads no child
 * elements.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicHttpHeadersTraits;
import com.amazon.coral.model.basic.BasicTraits;

class HttpHeadersTraitsBuilder extends BasicTraitsBuilder {
    @Override protected BasicTraits newBasicTraits() {
        return new BasicHttpHeadersTraits();
    }
}
