package com.amazon.slate.browser.startpage.shopping;

public class SearchPresenter$1 {
}
