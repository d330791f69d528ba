/*
 * Keeps a fixed copy of a CodigoFileTraits. The constructor lets the base class copy the shared
 * trait data from the source, then stores the source's file string, and accept routes a visitor to
 * its file callback.
 */
package com.amazon.coral.model.immutable;

import com.amazon.coral.model.CodigoFileTraits;
import com.amazon.coral.model.TraitsVisitor;

public class ImmutableCodigoFileTraits extends ImmutableTraits implements CodigoFileTraits {
    // ----------------------------------------
    // CodigoFileTraits members
    // ----------------------------------------

    private final String file;

    public ImmutableCodigoFileTraits(CodigoFileTraits toCopy) {
        super(toCopy);
        file = toCopy.getFile();
    }

    public String getFile() { return file; }

    public void accept(TraitsVisitor visitor) { visitor.onCodigoFileTraits(this); }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof CodigoFileTraits) {
            CodigoFileTraits other = (CodigoFileTraits)o;
            // Any CodigoFileTraits implementation can match, not only this class. The file strings
            // must be equal before the base-class comparison is consulted.
            if (getFile().equals(other.getFile())) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
