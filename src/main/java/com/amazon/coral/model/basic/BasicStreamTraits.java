package com.amazon.coral.model.basic;

import com.amazon.coral.model.StreamTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicStreamTraits extends BasicTraits implements StreamTraits {
	public BasicStreamTraits() {
		super(StreamTraits.class);
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onStreamTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		// Requires the class BasicStreamTraits, not just the StreamTraits interface, before the
		// BasicTraits check.
		return o == this ? true : ! (o instanceof BasicStreamTraits) ? false : super.equals(o);
	}
}
