/*
 * Base class for the traits types. It stores the traits type given at construction, a target model
 * id that defaults to Id.NONE and a source string that defaults to "N/A", and rejects null for all
 * three. Subclasses check their own fields first and finish with this equals, which compares only
 * target and traits type, so source never affects equality or hashCode.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.Traits;

public abstract class BasicTraits implements Traits, Cloneable {
	private final Class<? extends Traits> type;
	private Id target;
	private String source;

	public BasicTraits(final Class<? extends Traits> type) {
		if (type == null) {
			throw new IllegalArgumentException();
		}

		this.target = Id.NONE;
		this.source = "N/A";
		this.type = type;
	}

	@Override
	public Class<? extends Traits> getTraitsType() {
		return type;
	}

	@Override
	public Id getTarget() {
		return target;
	}

	public void setTarget(final Id target) {
		if (target == null) {
			throw new IllegalArgumentException();
		}

		this.target = target;
	}

	@Override
	public String getSource() {
		return source;
	}

	public void setSource(final String source) {
		if (source == null) {
			throw new IllegalArgumentException();
		}

		this.source = source;
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = true;

		if (o != this) {
			if (!(o instanceof BasicTraits)) {
				result = false;
			} else {
				final BasicTraits t = (BasicTraits) o;

				if (!(getTarget().equals(t.getTarget()) && type.equals(t.type))) {
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return getTarget().hashCode() + type.hashCode();
	}

	@Override
	public BasicTraits clone() {
		try {
			// Object.clone makes a shallow copy, so the copy shares the target Id and any
			// reference fields that subclasses hold.
			return (BasicTraits) super.clone();
		} catch (final CloneNotSupportedException e) {
			throw new RuntimeException(e); // won't happen
		}
	}
}
