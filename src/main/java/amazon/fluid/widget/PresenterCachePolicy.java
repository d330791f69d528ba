/*
 * Maps each id to its whole group: addAssociation(a, b) stores [a, b] under both a and b.
 */
package amazon.fluid.widget;

import android.util.SparseArray;

public final class PresenterCachePolicy {
    public final SparseArray<int[]> mBadgeAssociations   = new SparseArray<>();

    public final void addAssociation(int... ids) {
        for (int id : ids) {
            mBadgeAssociations.put(id, ids);
        }
    }
}
