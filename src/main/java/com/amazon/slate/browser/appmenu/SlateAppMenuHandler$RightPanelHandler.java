package com.amazon.slate.browser.appmenu;

/** Unforgivably crude interface for hiding/showing the right panel of the app. */
public interface SlateAppMenuHandler$RightPanelHandler {
    public void hide();

    /**
     * Returns true only when this call actually opened the panel.
     */
    public boolean show();

    public boolean isShowing();
}
