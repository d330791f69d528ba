// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home.favicongrid;

public class FaviconLinkProvider$$ExternalSyntheticLambda0 {
    public void onNext() {}
}
