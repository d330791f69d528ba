package com.amazon.slate.actions;

public class SettingsAction implements java.lang.Runnable {
    public SettingsAction() {}
    public SettingsAction(java.lang.Object a0, com.amazon.slate.actions.SlateActionSource a1) {}
    @Override
    public void run() {}
}
