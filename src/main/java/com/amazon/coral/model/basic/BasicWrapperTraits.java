/*
 * Wrapper traits holding separate input and output wrapped flags, both false until set. Equality
 * needs both flags to match and then the base check of target and traits type. hashCode comes from
 * the base class and ignores the flags.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.WrapperTraits;

public class BasicWrapperTraits extends BasicTraits implements WrapperTraits {
	private boolean outputWrapped;
	private boolean inputWrapped;

	public BasicWrapperTraits() {
		super(WrapperTraits.class);
	}

	public void setOutputWrapped(final boolean outputWrapped) {
		this.outputWrapped = outputWrapped;
	}

	@Override
	public boolean isOutputWrapped() {
		return outputWrapped;
	}

	public void setInputWrapped(final boolean inputWrapped) {
		this.inputWrapped = inputWrapped;
	}

	@Override
	public boolean isInputWrapped() {
		return inputWrapped;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onWrapperTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof WrapperTraits) {
			final WrapperTraits t = (WrapperTraits) o;

			if (isInputWrapped() == t.isInputWrapped() && isOutputWrapped() == t.isOutputWrapped()) {
				result = super.equals(o);
			}
		}

		return result;
	}
}
