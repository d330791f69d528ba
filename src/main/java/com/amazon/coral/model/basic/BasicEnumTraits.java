/*
 * Records enum values in insertion order, each paired with a field name in an EnumEntry, and keeps
 * a parallel list of the bare values. Equality ignores order and repeats: it compares the two
 * value sets and then defers to BasicTraits.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.EnumTraits;
import com.amazon.coral.model.TraitsVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BasicEnumTraits extends BasicTraits implements EnumTraits {

    /**
     * Kept in step with enumEntries by addEnumEntry, so index i in both lists refers to the same
     * entry.
     */
    private final List< String > enumValues;
    private final List< EnumEntry > enumEntries;

    {
        this.enumValues = new ArrayList< String >();
        this.enumEntries = new ArrayList< EnumEntry >();
    }

    public BasicEnumTraits() {
        super(EnumTraits.class);
    }

    @Override
    public void accept(final TraitsVisitor visitor) {
        visitor.onEnumTraits(this);
    }

    /**
     * Converting to a HashSet makes equals ignore order and duplicates; for example, values [A, B,
     * A] and [B, A] both become {A, B} and compare equal.
     */
    private static Set< String > toSet( final Iterable< String > it ) {
        final HashSet< String > set = new HashSet< String >();
        for( String s : it ) {
            set.add( s );
        }

        return set;
    }

    @Override
    public boolean equals(final Object o) {
        return (o == this)                                                                                          ? true
             : (!(o instanceof EnumTraits))                                                                         ? false
             : !toSet( this.getEnumValues() ).equals(
                        toSet( ((EnumTraits)o).getEnumValues() ))                                                   ? false
             : super.equals(o);
    }

    public void addEnumValue(final String v) {
        // The one-argument form uses the value as its own field name.
        this.addEnumValue(v, v);
    }

    public void addEnumValue(final String value, final String field) {
        this.addEnumEntry(new EnumTraits.EnumEntry(value, field));
    }

    /**
     * Both lists must be updated together; writing to only one would make getEnumValues and
     * getEnumEntries disagree.
     */
    private void addEnumEntry(final EnumEntry entry) {
        this.enumEntries.add(entry);
        this.enumValues.add(entry.value);
    }

    @Override
    public Iterable<String> getEnumValues() {
        // Returns the backing list itself, so values added later also appear through an Iterable
        // obtained earlier.
        return this.enumValues;
    }

    @Override
    public Iterable<EnumEntry> getEnumEntries() {
        return this.enumEntries;
    }

}
