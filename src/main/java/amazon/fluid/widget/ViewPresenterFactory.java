package amazon.fluid.widget;

import android.util.SparseArray;

import gen.base_module.R;

/**
 * Base class for presenter factories; registers the default badge associations with the
 * given {@link PresenterCachePolicy}.
 */
public abstract class ViewPresenterFactory {

    public ViewPresenterFactory(PresenterCachePolicy cachePolicy) {
        new SparseArray<>();
        // Each construction re-adds the same pair. Because the keys are the same ids, the entries
        // are replaced rather than added.
        cachePolicy.addAssociation(
                R.id.f_state_action_progress, R.id.f_state_ready_to_use);
    }
}
