/*
 * Synthetic traits with no fields of their own; equality and hashing come from the base check of
 * target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.SyntheticTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicSyntheticTraits extends BasicTraits implements SyntheticTraits {
	public BasicSyntheticTraits() {
		super(SyntheticTraits.class);
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onSyntheticTraits(this);
	}
}
