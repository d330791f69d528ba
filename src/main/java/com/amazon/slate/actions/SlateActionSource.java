package com.amazon.slate.actions;

/** Where an action was started from; the text is the metric prefix of that place. */
public enum SlateActionSource {
    LEFT_PANEL("LeftPanel"),
    RIGHT_PANEL("RightPanel"),
    URL_BAR("UrlBar"),
    CONTEXT_MENU("ContextMenu"),
    KEYBOARD_SHORTCUT("KeyboardShortcut"),
    SUMMARIZER("Summarizer"),
    COLLECTIONS("Collections"),
    CUSTOM_TAB_MENU("CustomTabMenu"),
    OTHER("Other");

    public final String mText;

    SlateActionSource(String text) {
        mText = text;
    }
}
