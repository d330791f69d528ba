/*
 * Keeps a fixed copy of a CodigoOperationTraits, storing its output part name and its OperationMEP
 * value alongside the trait data the base constructor copies. accept routes a visitor to its
 * operation callback, and equals compares both stored values before the base.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoOperationTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoOperationTraits extends ImmutableTraits implements CodigoOperationTraits {
    // ----------------------------------------
    // CodigoOperationTraits members
    // ----------------------------------------

    private final String outputPartName;
    private final OperationMEP mep;

    public ImmutableCodigoOperationTraits(CodigoOperationTraits toCopy) {
        super(toCopy);
        outputPartName = toCopy.getOutputPartName();
        mep = toCopy.getMEP();
    }

    public String getOutputPartName() { return outputPartName; }

    public OperationMEP getMEP() { return mep; }

    public void accept(TraitsVisitor visitor) { visitor.onCodigoOperationTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CodigoOperationTraits) {
            CodigoOperationTraits other = (CodigoOperationTraits)o;
            // Unlike the single-field classes, this check tolerates nulls on either field. Two
            // nulls count as a match, while null against a value fails. Both fields must match
            // before super.equals decides the rest.
            if ((getOutputPartName() == null ? other.getOutputPartName() == null : getOutputPartName().equals(other.getOutputPartName())) &&  
                (getMEP() == null ? other.getMEP() == null : getMEP().equals(other.getMEP()))) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
