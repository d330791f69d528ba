package com.amazon.slate.browser.toolbar;

public class AccessibilityDelegate {
}
