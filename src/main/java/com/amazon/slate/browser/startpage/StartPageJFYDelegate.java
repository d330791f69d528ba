package com.amazon.slate.browser.startpage;

/**
 * Delegate for the JFY feature; it extends StartPageUtilsDelegate.
 */
public interface StartPageJFYDelegate extends StartPageUtilsDelegate {
}
