package com.amazon.slate.browser.startpage;

// Marker parameter type for constructors used only within the tab decoration classes.
public abstract class TabDecorationHandlerAccessTag {
}
