/*
 * Holds a location string as traits. The location is null on a new instance, and setLocation
 * refuses null, so it moves from null to a string and never back.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.CodigoLocationTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicCodigoLocationTraits extends BasicTraits
        implements CodigoLocationTraits {

    public BasicCodigoLocationTraits() {
        super(CodigoLocationTraits.class);
    }

    private String location;

      @Override
      public String getLocation() {
        return location;
    }

    public void setLocation(String loc) {
        // The exception message names the method, so a failing caller can be found from the
        // message alone.
        if (loc == null) {
            throw new IllegalArgumentException("setLocation argument cannot be null");
        }
        location = loc;
    }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onCodigoLocationTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        // result starts true and is set to false on a wrong type or a differing location. For
        // equal non-null locations, BasicTraits.equals gives the final answer; e.g. "us" against
        // "us" goes on to BasicTraits, "us" against "eu" stops here.
        boolean result = true;
        if (o == this) {
            result = true;
        } else if (!(o instanceof CodigoLocationTraits)) {
            result = false;
        } else {
            CodigoLocationTraits other = (CodigoLocationTraits) o;
            if (getLocation() == null) {
                if (other.getLocation() != null) {
                    result = false;
                }
            } else if (!getLocation().equals(other.getLocation())) {
                result = false;
            } else {
                result = super.equals(o);
            }
        }
        return result;
    }
}
