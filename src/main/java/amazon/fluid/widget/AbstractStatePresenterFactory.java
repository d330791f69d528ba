/*
 * Base for presenter factories: holds an int-keyed SparseArray of presenter sets, empty at
 * construction, and the cache policy its constructor is given.
 */
package amazon.fluid.widget;

import android.util.SparseArray;

import java.util.Set;

public abstract class AbstractStatePresenterFactory {
	public final SparseArray<Set<AbstractViewStatePresenter>> mRecycle;
	
	public final PresenterCachePolicy mCachePolicy;
	
	public AbstractStatePresenterFactory(PresenterCachePolicy cachePolicy) {
		mRecycle = new SparseArray<Set<AbstractViewStatePresenter>>();
		mCachePolicy = cachePolicy;
	}
}
