/*
 * Service model holding the set of operation model ids it contains; it rejects null ids and
 * dispatches to a visitor's service callback.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ServiceModel;

import java.util.HashSet;

public class BasicServiceModel extends BasicModel implements ServiceModel {
	/**
	 * Because this is a HashSet, re-adding an operation id has no effect and the iteration order
	 * is unspecified.
	 */
	private final HashSet<Id> operations;

	public BasicServiceModel() {
		super(ServiceModel.class);
		this.operations = new HashSet<Id>();
	}

	@Override
	public Iterable<Id> getOperations() {
		return operations;
	}

	public void addOperation(final Id model) {
		if (model == null) {
			throw new IllegalArgumentException();
		}

		operations.add(model);
	}

	@Override
	public void accept(final ModelVisitor visitor) {
		visitor.onServiceModel(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof ServiceModel) {
			final ServiceModel other = (ServiceModel) o;

			// Copying both sides into sets makes the comparison ignore order: operations [A, B]
			// and [B, A] match, and only then does the base model comparison run.
			final HashSet<Id> ids0 = new HashSet<Id>();
			final HashSet<Id> ids1 = new HashSet<Id>();

			for (Id id : getOperations()) {
				ids0.add(id);
			}

			for (Id id : other.getOperations()) {
				ids1.add(id);
			}

			if (ids0.equals(ids1)) {
				result = super.equals(other);
			}
		}

		return result;
	}
}
