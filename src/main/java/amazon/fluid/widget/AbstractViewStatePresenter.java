package amazon.fluid.widget;

import android.content.Context;

/**
 * Presents a particular representation state.
 * @see ViewPresenterFactory
 */
public abstract class AbstractViewStatePresenter {

    /**
     * Updates this presenter.
     * @param context {@link android.content.Context} reference used to present the representation
     */
    public abstract void update(final Context context);

}
