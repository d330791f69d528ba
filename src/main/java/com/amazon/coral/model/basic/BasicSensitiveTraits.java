/*
 * Sensitive traits with no fields. equals accepts only BasicSensitiveTraits instances, not just
 * any SensitiveTraits, and then applies the base comparison of target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.SensitiveTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicSensitiveTraits extends BasicTraits implements SensitiveTraits {
	public BasicSensitiveTraits() {
		super(SensitiveTraits.class);
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onSensitiveTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		return o == this ? true : ! (o instanceof BasicSensitiveTraits) ? false : super.equals(o);
	}
}
