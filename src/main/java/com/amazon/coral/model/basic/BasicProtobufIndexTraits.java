/*
 * Protobuf index traits holding one int index. The index is -1 until setIndex stores a value, and
 * the setter does no range check. Equality needs the same index, then the base check of target and
 * traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.ProtobufIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicProtobufIndexTraits extends BasicTraits implements ProtobufIndexTraits {
	private int index;

	public BasicProtobufIndexTraits() {
		super(ProtobufIndexTraits.class);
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
		visitor.onProtobufIndexTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof ProtobufIndexTraits) {
			final ProtobufIndexTraits t = (ProtobufIndexTraits) o;

			if (getIndex() == t.getIndex()) {
				result = super.equals(o);
			}
		}

		return result;
	}
}
