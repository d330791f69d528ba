/*
 * Holds one integer index as traits, dispatches to visitors through onAvroIndexTraits, and
 * compares by that index before deferring to the BasicTraits comparison.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.AvroIndexTraits;
import com.amazon.coral.model.TraitsVisitor;

public class BasicAvroIndexTraits extends BasicTraits implements AvroIndexTraits {

    private int index;

    public BasicAvroIndexTraits() {
        super(AvroIndexTraits.class);
        // -1 marks an index that was never set; setIndex accepts any int, including other
        // negatives, without checking it.
        index = -1;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() { return index; }

    @Override
    public void accept(TraitsVisitor visitor) {
        visitor.onAvroIndexTraits(this);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof AvroIndexTraits) {
            AvroIndexTraits other = (AvroIndexTraits) o;
            if (getIndex() == other.getIndex()) {
                result = super.equals(o);
            }
        }
        return result;
    }
}
