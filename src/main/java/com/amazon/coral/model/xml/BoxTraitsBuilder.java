/*
 * Supplies a BasicBoxTraits to the base build, so a box trait carries only its target and source
 * and reads no children.
 */
package com.amazon.coral.model.xml;

import com.amazon.coral.model.basic.BasicBoxTraits;
import com.amazon.coral.model.basic.BasicTraits;

/**
 * Traits builder for box trait.
 *
 */
class BoxTraitsBuilder extends BasicTraitsBuilder {

    /** {@inheritDoc} */
    @Override
    protected BasicTraits newBasicTraits() {
        return new BasicBoxTraits();
    }

}
