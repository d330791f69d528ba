package com.amazon.slate.browser.tab;

/**
 * Written from its callers: the omnibox's "open an incognito tab" action where the browser has no
 * incognito tabs (the smart-display variant's single tab); it does nothing.
 */
public final class SadTabObserver$NoOpRunnable implements Runnable {
    @Override
    public final void run() {}
}
