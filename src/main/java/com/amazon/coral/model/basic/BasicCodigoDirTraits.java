/*
 * Holds a directory string as traits. Unlike the Avro and Bsf traits, dir has no default, so
 * getDir returns null until setDir is called. setDir refuses null, so a set value cannot be
 * cleared back to null.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoDirTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoDirTraits extends BasicTraits
        implements CodigoDirTraits {

    public BasicCodigoDirTraits() {
        super(CodigoDirTraits.class);
    }

    private String dir;

    @Override
    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        // Null is rejected with IllegalArgumentException, so the field only passes from null to a
        // string and never back.
        if (dir == null) {
            throw new IllegalArgumentException();
        }
        this.dir = dir;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoDirTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        // result starts true and each mismatch sets it to false. When both dirs are non-null and
        // equal, the answer is whatever BasicTraits.equals returns.
        boolean result = true;
        if (o == this) {
            result = true;
        } else if (!(o instanceof CodigoDirTraits)) {
            result = false;
        } else {
            CodigoDirTraits other = (CodigoDirTraits) o;
            if (getDir() == null) {
                if (other.getDir() != null) {
                    result = false;
                }
            } else if (!getDir().equals(other.getDir())) {
                result = false;
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }
}
