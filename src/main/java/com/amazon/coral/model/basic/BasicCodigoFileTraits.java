/*
 * Holds a file string as traits. getFile returns null until setFile stores a value, and setFile
 * refuses null, so a stored file name cannot be removed.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoFileTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoFileTraits extends BasicTraits
        implements CodigoFileTraits {

    public BasicCodigoFileTraits() {
        super(CodigoFileTraits.class);
    }

    private String file;

    @Override
    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        // Rejecting null means getFile is null only on a fresh instance; any non-null string, even
        // an empty one, is accepted.
        if (file == null) {
            throw new IllegalArgumentException();
        }
        this.file = file;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoFileTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        // result begins true and is cleared on a type or file mismatch. When the file names are
        // equal and non-null, the result comes from BasicTraits.equals.
        boolean result = true;
        if (o == this) {
            result = true;
        } else if (!(o instanceof CodigoFileTraits)) {
            result = false;
        } else {
            CodigoFileTraits other = (CodigoFileTraits) o;
            if (getFile() == null) {
                if (other.getFile() != null) {
                    result = false;
                }
            } else if (!getFile().equals(other.getFile())) {
                result = false;
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }
}
