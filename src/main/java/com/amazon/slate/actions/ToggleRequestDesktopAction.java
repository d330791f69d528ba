package com.amazon.slate.actions;

public class ToggleRequestDesktopAction extends com.amazon.slate.actions.ChromeActivityBasedSlateAction {
    public ToggleRequestDesktopAction() {}
    public ToggleRequestDesktopAction(com.amazon.slate.SlateActivity a0) {}
    @Override
    public void runImpl() {}
}
