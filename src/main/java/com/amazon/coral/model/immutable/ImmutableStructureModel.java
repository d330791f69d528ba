/*
 * Builds a read-only snapshot of a StructureModel. The constructor reads the source's
 * concreteness, parent, hash code and member names once. It wraps each member's reference model in
 * an ImmutableReferenceModel and stores it in a name-keyed map, with a separate list that keeps
 * the names in order. Accessors then answer from these fields without going back to the source.
 * Equality compares concreteness, then parent, then each member's reference, and finally the base
 * model state.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.Model;
import com.amazon.coral.model.ModelVisitor;
import com.amazon.coral.model.ReferenceModel;
import com.amazon.coral.model.StructureModel;
import com.amazon.coral.util.CharSequenceHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ImmutableStructureModel extends ImmutableModel implements StructureModel {
    private final Model.Id parent;
    private final boolean concrete;

    private final int hash;

    private final Map<CharSequence, ReferenceModel> members;
    private final List<CharSequence> memberNamesList;

    public ImmutableStructureModel(StructureModel toCopy) {
        super(toCopy);
        this.parent = toCopy.getParent();
        this.concrete = toCopy.isConcrete();
        // The hash comes from the source at copy time and hashCode returns it unchanged, so a copy
        // hashes like the model it came from; equals never consults it.
        this.hash = toCopy.hashCode();

        final CharSequenceHashMap<ReferenceModel> members = new CharSequenceHashMap<>();
        final List <CharSequence> mList = new ArrayList<>();

        // Each name goes into both structures: the list keeps the source's order for
        // getMemberNames, and the map serves lookups by name. A name reported twice would appear
        // twice in the list.
        for (CharSequence memberName : toCopy.getMemberNames()) {
            final ImmutableReferenceModel reference =
                new ImmutableReferenceModel(toCopy.getMemberModel(memberName));
            members.put(memberName, reference);
            mList.add(memberName);
        }
        this.members = Collections.unmodifiableMap(members);
        this.memberNamesList = Collections.unmodifiableList(mList);
    }

    @Override
    public boolean isConcrete() {
        return concrete;
    }

    @Override
    public Iterable<CharSequence> getMemberNames() {
        return memberNamesList;
    }

    @Override
    public ReferenceModel getMemberModel(CharSequence name) {
        return members.get(name);
    }

    @Override
    public Model.Id getParent() {
        return parent;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public void accept(ModelVisitor visitor) {
        visitor.onStructureModel(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean same;
        if (o == this) {
            same = true;
        } else if (!(o instanceof ImmutableStructureModel)) {
            same = false;
        } else {
            ImmutableStructureModel other = (ImmutableStructureModel) o;
            // Parent may be null; two null parents compare as equal.
            same = isConcrete() == other.isConcrete()
                && Objects.equals(getParent(), other.getParent());

            // Both iterators advance together, but each step looks up this copy's name in both
            // models, so only the member count and per-name equality matter, not order. The lookup
            // on this side always finds a reference because the name comes from its own list.
            // Example: names [a, b] against [b, a] with equal references pass. Names [a] against
            // [a, b] leave b pending in otherNames, so the check below sets false.
            Iterator<CharSequence> thisNames = getMemberNames().iterator();
            Iterator<CharSequence> otherNames = other.getMemberNames().iterator();
            while (same && thisNames.hasNext() && otherNames.hasNext()) {
                otherNames.next();
                CharSequence name = thisNames.next();
                same = getMemberModel(name).equals(other.getMemberModel(name));
            }
            if (same && (thisNames.hasNext() || otherNames.hasNext())) {
                same = false;
            }

            if (same) {
                same = super.equals(o);
            }
        }
        return same;
    }
}
