/*
 * XML artificial traits holding an element name, a namespace and a nillable flag. Equality needs
 * all three to match, then the base check of target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.XmlArtificialTraits;

public class BasicXmlArtificialTraits extends BasicTraits implements XmlArtificialTraits {
	private String name;
	private String namespace;
	private boolean nillable;

	public BasicXmlArtificialTraits() {
		super(XmlArtificialTraits.class);
		// The defaults go through the setters, so name and namespace start as "" rather than null,
		// and equals can compare them without null checks; nillable starts false.
		setXmlName("");
		setXmlNamespace("");
		setXsiNillable(false);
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
	public String getXmlNamespace() {
		return namespace;
	}

	public void setXmlNamespace(final String namespace) {
		if (namespace == null) {
			throw new IllegalArgumentException();
		}

		this.namespace = namespace;
	}

	@Override
	public boolean isXsiNillable() {
		return nillable;
	}

	public void setXsiNillable(final boolean nillable) {
		this.nillable = nillable;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onXmlArtificialTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof XmlArtificialTraits) {
			final XmlArtificialTraits x = (XmlArtificialTraits) o;

			// Names and namespaces are compared with String.equals, which is case-sensitive, so
			// "Item" and "item" do not match.
			if (getXmlName().equals(x.getXmlName())
				&& getXmlNamespace().equals(x.getXmlNamespace())
				&& isXsiNillable() == x.isXsiNillable()) {
				result = super.equals(x);
			}
		}

		return result;
	}
}
