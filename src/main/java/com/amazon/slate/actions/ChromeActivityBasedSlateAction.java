package com.amazon.slate.actions;

public class ChromeActivityBasedSlateAction {
    public ChromeActivityBasedSlateAction() {}
    public void run() {}
    public java.lang.Object mActivity;
    public java.lang.Object fragmentManager;
    public ChromeActivityBasedSlateAction(com.amazon.slate.SlateActivity a0) {}
    public void runImpl() {}
    public void onAction(java.lang.Object a0) {}
    public void onDismissNoAction(java.lang.Object a0) {}
}
