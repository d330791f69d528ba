/*
 * Required traits with no fields of their own; equality and hashing come from the base check of
 * target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.RequiredTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicRequiredTraits extends BasicTraits implements RequiredTraits {
	public BasicRequiredTraits() {
		super(RequiredTraits.class);
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onRequiredTraits(this);
	}
}
