package com.amazon.slate.browser.bing;

public class NotABingPage {
}
