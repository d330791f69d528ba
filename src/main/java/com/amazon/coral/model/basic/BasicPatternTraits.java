/*
 * Pattern traits carrying one regular-expression string, which defaults to "" and cannot be set to
 * null. Equality needs matching regex strings and then the base check of target and traits type,
 * so an object that implements PatternTraits without extending BasicTraits never compares equal.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.PatternTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicPatternTraits extends BasicTraits implements PatternTraits {
	private String regex;

	public BasicPatternTraits() {
		super(PatternTraits.class);
		this.regex = "";
	}

	public void setRegex(final String regex) {
		if (regex == null) {
			throw new IllegalArgumentException();
		}

		this.regex = regex;
	}

	@Override
	public String getRegex() {
		return regex;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onPatternTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof PatternTraits) {
			final PatternTraits pattern = (PatternTraits) o;

			final String otherRegex = pattern.getRegex();
			final String regex = getRegex();

			if (otherRegex.equals(regex)) {
				result = super.equals(o);
			}
		}

		return result;
	}
}
