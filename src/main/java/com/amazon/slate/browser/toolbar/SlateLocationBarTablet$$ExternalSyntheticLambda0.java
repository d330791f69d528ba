// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.toolbar;

public class SlateLocationBarTablet$$ExternalSyntheticLambda0 implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    public SlateLocationBarTablet$$ExternalSyntheticLambda0() {}
    public SlateLocationBarTablet$$ExternalSyntheticLambda0(com.amazon.slate.browser.toolbar.SlateLocationBarTablet a0, android.view.View a1) {}
    @Override
    public boolean onMenuItemClick(android.view.MenuItem a0) {return false;}
}
