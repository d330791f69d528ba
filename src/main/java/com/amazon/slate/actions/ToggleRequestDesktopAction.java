package com.amazon.slate.actions;

public class ToggleRequestDesktopAction {
}
