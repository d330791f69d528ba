// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.shopping;

public class SearchPresenter$1 {
    public SearchPresenter$1() {}
    public SearchPresenter$1(int a0) {}
}
