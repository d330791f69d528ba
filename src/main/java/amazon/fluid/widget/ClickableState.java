package amazon.fluid.widget;

import android.view.View;

/**
 * State that has a click listener associated with it.
 */
public final class ClickableState extends State {
    /**
     * Listener the icon presenter installs; null leaves the icon unclickable and unfocusable.
     */
    View.OnClickListener mClickListener;
}
