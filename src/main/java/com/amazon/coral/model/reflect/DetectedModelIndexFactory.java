/*
 * Hands out one DetectedModelIndex cached in a static volatile field: the unlocked check returns
 * it once built, and the locked second check keeps concurrent first callers from each running the
 * class path scan.
 */
package com.amazon.coral.model.reflect;

import com.amazon.coral.model.ModelIndex;
import com.amazon.coral.model.ModelIndexFactory;

public class DetectedModelIndexFactory implements ModelIndexFactory {

    /**
     * {@inheritDoc}
     */
    @Override
    public ModelIndex newModelIndex() {
        if (index != null) {
            return index;
        }
        synchronized(getClass()) {
            if(index == null) {
                index = new DetectedModelIndex();
            }
            return index;
        }
    }

    private static volatile ModelIndex index;

}
