package com.amazon.slate.browser.startpage;

/**
 * TabStrip consumer can use this interface to be informed about the TabStrip's state.
 */
public interface TabStrip$Observer {
}
