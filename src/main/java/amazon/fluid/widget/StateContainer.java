package amazon.fluid.widget;

import android.view.ContextThemeWrapper;

/**
 * {@code StateContainer} is implemented by views that manage presentation states and
 * provide a themed context for presenting them.
 */
public interface StateContainer  {
    /**
     * Themed context used for presenting states.
     */
    ContextThemeWrapper getPresentationContext();
}
