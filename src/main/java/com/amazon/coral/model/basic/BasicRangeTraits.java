/*
 * Range traits holding minimum and maximum bounds as strings. Both bounds start null, and the
 * setters accept null. Equality compares min, then max, treating null safely, and then defers to
 * the base check of target and traits type.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.RangeTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicRangeTraits extends BasicTraits implements RangeTraits {
	private String minValue;
	private String maxValue;

	public BasicRangeTraits() {
		super(RangeTraits.class);
	}

	public void setMinValue(final String minValue) {
		this.minValue = minValue;
	}

	@Override
	public String getMinValue() {
		return minValue;
	}

	public void setMaxValue(final String maxValue) {
		this.maxValue = maxValue;
	}

	@Override
	public String getMaxValue() {
		return maxValue;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onRangeTraits(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		}
		else if (o instanceof RangeTraits) {
			final RangeTraits range = (RangeTraits) o;

			String otherMin = range.getMinValue();
			String min = getMinValue();

			// This passes when both values are the same reference, including both null, or both
			// are non-null and equal; null against "0" fails. The same two locals are then reused
			// to hold the max values.
			if (otherMin == min || otherMin != null && min != null && otherMin.equals(min)) {
				otherMin = range.getMaxValue();
				min = getMaxValue();

				if (otherMin == min || otherMin != null && min != null && otherMin.equals(min)) {
					result = super.equals(o);
				}
			}
		}

		return result;
	}
}
