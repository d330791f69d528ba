/*
 * Marker traits with no data of their own. Only the traits type passed to BasicTraits and the
 * onAwsXsdHiddenTraits callback identify it, and equality is inherited unchanged.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AwsXsdHiddenTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAwsXsdHiddenTraits extends BasicTraits
        implements AwsXsdHiddenTraits {

    public BasicAwsXsdHiddenTraits() {
        super(AwsXsdHiddenTraits.class);
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAwsXsdHiddenTraits(this);
    }
}
