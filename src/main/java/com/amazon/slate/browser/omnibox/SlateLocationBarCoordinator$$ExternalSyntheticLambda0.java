package com.amazon.slate.browser.omnibox;

public class SlateLocationBarCoordinator$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public SlateLocationBarCoordinator$$ExternalSyntheticLambda0() {}
    public SlateLocationBarCoordinator$$ExternalSyntheticLambda0(com.amazon.slate.browser.toolbar.SlateLocationBarMediator a0, int a1) {}
    @Override
    public void onClick(android.view.View a0) {}
}
