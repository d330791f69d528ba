/*
 * An immutable copy of a CodigoDirTraits that captures the dir string once at construction, after
 * passing the source to ImmutableTraits. accept dispatches to onCodigoDirTraits. equals accepts
 * any CodigoDirTraits whose dir is equal and whose base traits match.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoDirTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoDirTraits extends ImmutableTraits 
    implements CodigoDirTraits {

    private final String dir;

    public ImmutableCodigoDirTraits(final CodigoDirTraits toCopy) {
        super(toCopy);
        dir = toCopy.getDir();
    }

    @Override
    public String getDir() {
        return dir;
    }

    /**
     * {@inheritDoc}
     */
    public void accept(final TraitsVisitor visitor) {
        visitor.onCodigoDirTraits(this);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(final Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        }
        else if (o instanceof CodigoDirTraits) {
            CodigoDirTraits other = (CodigoDirTraits) o;
            // Needs a non-null dir on this side, because equals is called on it directly.
            if (getDir().equals(other.getDir())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
