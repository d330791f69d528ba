package com.amazon.slate.browser.tab;

public class SadTabObserver {
}
