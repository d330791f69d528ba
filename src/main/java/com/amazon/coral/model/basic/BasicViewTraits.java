/*
 * View traits holding a projection model id, which is Id.NONE by default and cannot be set to null
 * through setProjection. The class overrides both hashCode and equals so that the projection is
 * combined with the base target and traits-type values.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.TraitsVisitor;
import com.amazon.coral.model.ViewTraits;

public class BasicViewTraits extends BasicTraits implements ViewTraits {
	private Id projection;

	public BasicViewTraits() {
		super(ViewTraits.class);
		this.projection = Id.NONE;
	}

	@Override
	public Id getProjection() {
		return projection;
	}

	public void setProjection(final Id projection) {
		if (projection == null) {
			throw new IllegalArgumentException();
		}

		this.projection = projection;
	}

	@Override
	public void accept(final TraitsVisitor visitor) {
		visitor.onViewTraits(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// For example, a base hash of 40 and a projection hash of 3 give 31 * 40 + 3 = 1243.
		result = prime * result + ((projection == null) ? 0 : projection.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		boolean result = true;

		if (this != obj) {
			if (!super.equals(obj)) {
				result = false;
			} else if (getClass() != obj.getClass()) {
				result = false;
			} else {
				final BasicViewTraits other = (BasicViewTraits) obj;

				if (projection == null) {
					if (other.projection != null) {
						result = false;
					}
				} else if (!projection.equals(other.projection)) {
					result = false;
				}
			}
		}

		return result;
	}
}
