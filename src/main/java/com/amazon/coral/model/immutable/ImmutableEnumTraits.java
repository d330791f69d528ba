/*
 * Keeps a copy of an EnumTraits as two read-only lists, one of value strings and one of EnumEntry
 * objects. Both are filled from the source's iterables in iteration order. equals compares only
 * the values, as sets, before deferring to the base class.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.EnumTraits;
import com.amazon.coral.model.TraitsVisitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ImmutableEnumTraits extends ImmutableTraits implements EnumTraits {
    // ----------------------------------------
    // EnumTraits members
    // ----------------------------------------

    private final List<String> enumValues;
    private final List<EnumEntry> enumEntries;

    public ImmutableEnumTraits(EnumTraits toCopy) {
        super(toCopy);

        // Copies into fresh lists so that the iterables kept here do not depend on the source's
        // own collections. The EnumEntry objects themselves are added by reference.
        List<String> values = new ArrayList<>();
        for (String enumValue : toCopy.getEnumValues()) {
            values.add(enumValue);
        }

        List<EnumEntry> entries = new ArrayList<>();
        for (EnumEntry entry : toCopy.getEnumEntries()) {
            entries.add(entry);
        }

        enumValues = Collections.unmodifiableList(values);
        enumEntries = Collections.unmodifiableList(entries);
    }

    public void accept(TraitsVisitor visitor) { visitor.onEnumTraits(this); }

    /**
     * Collects strings into a HashSet, dropping order and duplicates. For example, A, B, A becomes
     * the set {A, B}.
     */
    private static Set<String> toSet(Iterable<String> it) {
        HashSet<String> set = new HashSet<>();
        for (String s : it) {
            set.add(s);
        }
        return set;
    }

    @Override
    public boolean equals(Object o) {
        // Values are compared as sets, so A, B, A equals B, A, and enum entries play no part in
        // equality. Any EnumTraits implementation can match.
        return o == this
            ? true
            : !(o instanceof EnumTraits)
                ? false
                : !toSet(getEnumValues()).equals(toSet(((EnumTraits)o).getEnumValues()))
                    ? false
                    : super.equals(o);
    }

    public Iterable<String> getEnumValues() {
        return enumValues;
    }

    public Iterable<EnumEntry> getEnumEntries() {
        return enumEntries;
    }
}
