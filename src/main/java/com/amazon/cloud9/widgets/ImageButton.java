package com.amazon.cloud9.widgets;

public interface ImageButton extends Widget {
    /**
     * PlatformWidgetFactory registers EACImageButton under this key.
     */
    String WIDGET_NAME = "cloud9widgets.ImageButton";

    /**
     * @return the underlying {@link android.widget.ImageButton}.
     */
    android.widget.ImageButton asAndroidImageButton();
}
