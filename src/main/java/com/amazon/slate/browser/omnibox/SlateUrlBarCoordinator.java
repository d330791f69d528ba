package com.amazon.slate.browser.omnibox;

import com.amazon.slate.DarkModeUtils;

import org.chromium.chrome.browser.omnibox.UrlBar;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;

/**
 * UrlBar is represented by {@link UrlBar}, and its state is controlled by this Coordinator.
 */
public final class SlateUrlBarCoordinator extends UrlBarCoordinator {
    /**
     * Build a new controller of the url bar.
     *
     * @param urlBar The URL bar view.
     */
    public SlateUrlBarCoordinator(UrlBar urlBar) {
        super(urlBar);
    }

    /**
     * Dark text is passed through only when the dark mode UX is off. While dark mode runs, the
     * request is always forced to false.
     */
    @Override
    public final boolean setUseDarkTextColors(boolean useDarkText) {
        // Never use dark text colors when running dark mode.
        return super.setUseDarkTextColors(!DarkModeUtils.isDarkModeUXRunning() && useDarkText);
    }
}
