package com.amazon.slate.actions;

public class SlateActionSource {
    public java.lang.String name() {return null;}
    public static com.amazon.slate.actions.SlateActionSource SUMMARIZER;
    public static com.amazon.slate.actions.SlateActionSource LEFT_PANEL;
    public static java.lang.Object URL_BAR;
    public static com.amazon.slate.actions.SlateActionSource RIGHT_PANEL;
    public static com.amazon.slate.actions.SlateActionSource OTHER;
    public java.lang.Object mText;
    public static com.amazon.slate.actions.SlateActionSource CONTEXT_MENU;
    public static com.amazon.slate.actions.SlateActionSource KEYBOARD_SHORTCUT;
    public static com.amazon.slate.actions.SlateActionSource COLLECTIONS;
}
