package com.amazon.cloud9.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class for {@link ViewController}s. This provides an instantiation of the view and
 * noop implementations for interface methods
 *
 */
public abstract class AbstractViewController<T extends View> implements ViewController {
    private final T view;
    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * Constructor which takes a pre-inflated view
     *
     * @param view The preinflated view
     */
    public AbstractViewController(T view) {
        this.view = view;
        // The context comes from the view, so a pre-inflated view fixes which context the inflater
        // uses.
        this.context = view.getContext();
        this.layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Constructor which inflates the view given the onscreen {@link Context},
     * the resource id of the view to inflate, and the root container for the
     * view
     *
     * @param context   The onscreen context (i.e. Activity)
     * @param resId     The resource id of the view to inflate
     * @param container The container parent view for the view being created
     */
    @SuppressWarnings("unchecked")
    public AbstractViewController(Context context, int resId, ViewGroup container) {
        this.layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        // With attachToRoot false, the container only supplies layout params, and the caller must
        // add the view itself. T is erased, so a layout root of the wrong type fails only where
        // the view is used as T.
        this.view = (T) layoutInflater.inflate(resId, container, false);
    }

    /*
     * The following no operation methods are provided so that subclasses
     * do not have to implement them if not needed.
     *
     * (non-Javadoc)
     * @see com.amazon.cloud9.app.ViewController#show()
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public boolean onBackPressed() {
        // False means the back press was not handled, so the default back behaviour goes ahead.
        return false;
    }

    @Override
    public void onConfigurationChanged() {
    }

    /**
     * Simple pass through for a Runnable for posting to the view
     *
     * @param r The runnable to post
     * @return true if successful, false otherwise
     */
    protected boolean post(Runnable r) {
        // Runs r on the view's UI thread. False means it could not be queued.
        return view.post(r);
    }

    /**
     * Provide access to the layout inflater for subclasses.
     */
    protected LayoutInflater getLayoutInflater() {
        return layoutInflater;
    }

    /**
     * Provide access to the context
     */
    protected Context getContext() {
        return context;
    }

    /**
     * Provide access to the view.
     */
    protected T getView() {
        return view;
    }

    /**
     * Provide a hook for subclasses to find elements within the controller's view
     *
     * @param resId id of the view to find
     * @return subview of the current controller's view with the given id
     */
    protected View findViewById(int resId) {
        return view.findViewById(resId);
    }

}
