/*
 * Carries the toolbar to the location bar and the bookmark presenters.
 */
package com.amazon.slate.echo.browser.toolbar;

public final class EchoToolbarMenuDelegate {
    public final EchoToolbar toolbar;

    public EchoToolbarMenuDelegate(EchoToolbar toolbar) {
        this.toolbar = toolbar;
    }
}
