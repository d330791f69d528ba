package com.amazon.cloud9.widgets;

import android.view.View;

/**
 * Base interface for all platform widgets instantiated by the WidgetFactory.
 */
public interface Widget {

    /**
     * Return a view for this widget.
     * @return a View object for this widget.
     */
    View asView();
}
