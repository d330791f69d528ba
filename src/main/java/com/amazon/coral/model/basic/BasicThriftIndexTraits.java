/*
 * Thrift index traits holding one int index. The index is -1 until setIndex stores a value, and
 * the setter does no range check. Equality needs the same index, then the base check of target and
 * traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.ThriftIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicThriftIndexTraits extends BasicTraits implements ThriftIndexTraits {
	private int index;

	public BasicThriftIndexTraits() {
		super(ThriftIndexTraits.class);
		this.index = -1;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onThriftIndexTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof ThriftIndexTraits) {
			final ThriftIndexTraits t = (ThriftIndexTraits) o;

			if (getIndex() == t.getIndex()) {
				result = super.equals(o);
			}
		}

		return result;
	}
}
