package com.amazon.slate.actions;

public class ToggleRequestDesktopAction {
    public ToggleRequestDesktopAction() {}
    public ToggleRequestDesktopAction(com.amazon.slate.SlateActivity a0) {}
}
