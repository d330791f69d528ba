/*
 * Marker traits with no fields. They are identified by the BoxTraits type and the onBoxTraits
 * visitor callback, with equality inherited.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.BoxTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicBoxTraits extends BasicTraits implements BoxTraits {

    public BasicBoxTraits() {
        super(BoxTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onBoxTraits(this);
    }

}
