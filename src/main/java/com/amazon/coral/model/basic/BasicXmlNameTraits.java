/*
 * XML name traits holding one element name, which the constructor sets to "" through the setter
 * that rejects null. Equality needs matching names, then the base check of target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlNameTraits;

public class BasicXmlNameTraits extends BasicTraits implements XmlNameTraits {
	private String name;

	public BasicXmlNameTraits() {
		super(XmlNameTraits.class);
		setXmlName("");
	}

	@Override
	public String getXmlName() {
		return name;
	}

	public void setXmlName(final String name) {
		if (name == null) {
			throw new IllegalArgumentException();
		}

		this.name = name;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onXmlNameTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof XmlNameTraits) {
			final XmlNameTraits x = (XmlNameTraits) o;

			// The comparison is exact and case-sensitive: "Item" against "item" fails before the
			// base check runs.
			if (getXmlName().equals(x.getXmlName())) {
				result = super.equals(x);
			}
		}

		return result;
	}
}
