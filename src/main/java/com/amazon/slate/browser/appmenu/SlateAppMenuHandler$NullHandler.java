package com.amazon.slate.browser.appmenu;

/** A no-op implementation of RightPanelHandler which is used when the right panel is unavailable. */
public final class SlateAppMenuHandler$NullHandler implements SlateAppMenuHandler$RightPanelHandler {
    @Override
    public void hide() {}

    @Override
    public boolean show() {
        return false;
    }

    @Override
    public boolean isShowing() {
        // Never showing, so isAppMenuShowing is false before the first showAppMenu.
        return false;
    }
}
