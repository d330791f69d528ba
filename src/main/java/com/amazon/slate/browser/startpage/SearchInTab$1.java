package com.amazon.slate.browser.startpage;

public class SearchInTab$1 {
}
