/*
 * Structure model holding named member references, a parent id and a concrete flag, and
 * dispatching to a visitor's structure callback. Members are read back by name through
 * getMemberModel and in put order through getMemberNames. Each member name can be set only once; a
 * second setMemberModel with the same name throws. Equality checks the flag and the parent, then
 * the members name by name, then the base model.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.Model.Id;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.util.CharSequenceHashMap;

import java.util.Iterator;

public class BasicStructureModel extends BasicModel implements StructureModel {
	private final PutOrderMap<CharSequence, ReferenceModel> members;
	private Id parent;
	private boolean concrete;

	public BasicStructureModel() {
		super(StructureModel.class);
		this.members = new PutOrderMap<CharSequence, ReferenceModel>(new CharSequenceHashMap<ReferenceModel>());
		this.parent = Id.NONE;
		// New structures are concrete and have parent Id.NONE until the setters change them.
		this.concrete = true;
	}

	@Override
	public boolean isConcrete() {
		return concrete;
	}

	/**
	 * Returns the value the flag held before this call, so a caller can restore it afterwards.
	 */
	public boolean setConcrete(final boolean concrete) {
		final boolean previous = this.concrete;
		this.concrete = concrete;
		return previous;
	}

	@Override
	public Iterable<CharSequence> getMemberNames() {
		return members.getPutOrderKeys();
	}

	@Override
	public ReferenceModel getMemberModel(final CharSequence name) {
		return members.get(name);
	}

	public void setMemberModel(final CharSequence name, final ReferenceModel member) {
		if (name == null) {
			throw new IllegalArgumentException();
		}

		if (member == null) {
			throw new IllegalArgumentException();
		}

		// Rejects duplicates: adding "id" twice throws on the second call, and the message names
		// both the member and this model's id.
		if (members.get(name) != null) {
			throw new IllegalArgumentException("Duplicated member name: " + name + " for model: " + getId());
		}

		members.put(name, member);
	}

	@Override
	public Id getParent() {
		return parent;
	}

	public void setParent(final Id parent) {
		if (parent == null) {
			throw new IllegalArgumentException();
		}

		this.parent = parent;
	}

	@Override
	public void accept(final ModelVisitor visitor) {
		visitor.onStructureModel(this);
	}

	@Override
	public boolean equals(final Object o) {
		boolean result = false;

		if (o == this) {
			result = true;
		} else if (o instanceof StructureModel) {
			// compare member list
			final StructureModel other = (StructureModel) o;

			if (isConcrete() == other.isConcrete() && getParent().equals(other.getParent())) {
				// Both name iterators advance together, but only our names are looked up, in both
				// models; their iterator only counts. So members added as a,b and as b,a still
				// compare equal, while a,b against a alone leaves our iterator with a name left
				// and fails the check after the loop.
				final Iterator<CharSequence> ourNames = getMemberNames().iterator();
				final Iterator<CharSequence> theirNames = other.getMemberNames().iterator();

				while (ourNames.hasNext() && theirNames.hasNext()) {
					theirNames.next();
					final CharSequence name = ourNames.next();

					if (!getMemberModel(name).equals(other.getMemberModel(name))) {
						return false;
					}
				}

				if (!ourNames.hasNext() && !theirNames.hasNext()) {
					result = super.equals(o);
				}
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Example: non-concrete (1), parent hash 10, and member target hashes 5 and 7 give 1 + 10
		// + 5 + 7 = 23, whatever the order the members were added in.
		int hash = isConcrete() ? 0 : 1;
		hash += getParent().hashCode();

		for (ReferenceModel member : members.values()) {
			hash += member.getTarget().hashCode();
		}

		return hash;
	}
}
