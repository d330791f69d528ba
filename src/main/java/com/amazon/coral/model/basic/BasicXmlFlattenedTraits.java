/*
 * XML flattened traits with no fields. equals accepts any XmlFlattenedTraits but then relies on
 * the base check, which also requires a BasicTraits with the same target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlFlattenedTraits;

public class BasicXmlFlattenedTraits extends BasicTraits implements XmlFlattenedTraits {
	public BasicXmlFlattenedTraits() {
		super(XmlFlattenedTraits.class);
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onXmlFlattenedTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		return o == this ? true : ! (o instanceof XmlFlattenedTraits) ? false : super.equals(o);
	}
}
