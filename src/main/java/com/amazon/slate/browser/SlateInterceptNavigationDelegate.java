package com.amazon.slate.browser;

public class SlateInterceptNavigationDelegate {
}
