package com.amazon.slate.browser.startpage.recycler;

public class PresenterRecycler$3 {
}
