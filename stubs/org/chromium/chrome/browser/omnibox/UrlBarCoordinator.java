// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlBarCoordinator: sets the URL
// bar's text and focus.
package org.chromium.chrome.browser.omnibox;

import android.view.inputmethod.InputMethodManager;

public class UrlBarCoordinator {
    public final UrlBarApi26 mUrlBar;
    public final UrlBarCoordinator mMediator = this;
    public UrlBarData mUrlBarData = UrlBarData.EMPTY;

    public UrlBarCoordinator(UrlBarApi26 urlBar) {
        mUrlBar = urlBar;
    }

    public boolean setUrlBarData(UrlBarData data, int scrollType, int selectionState) {
        mUrlBarData = data;
        if (mUrlBar != null && !mUrlBar.hasFocus()) {
            mUrlBar.setText(data.displayText == null ? "" : data.displayText);
        }
        // Always true in this stub, even when nothing changed; the engine's coordinator returns
        // whether the data differs from what it had before.
        return true;
    }

    public String getTextWithAutocomplete() {
        return mUrlBar == null ? "" : mUrlBar.getText().toString();
    }

    public String getTextWithoutAutocomplete() {
        // Same text as with autocomplete in this stub; the engine's version leaves out the inline
        // completion.
        return getTextWithAutocomplete();
    }

    public void setKeyboardVisibility(boolean visible, boolean delayHide) {
        if (mUrlBar == null) {
            return;
        }
        InputMethodManager imm =
                (InputMethodManager) mUrlBar.getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (visible) {
            imm.showSoftInput(mUrlBar, 0);
        } else {
            imm.hideSoftInputFromWindow(mUrlBar.getWindowToken(), 0);
        }
    }

    public void requestFocus() {
        if (mUrlBar != null) {
            mUrlBar.requestFocus();
        }
    }

    public int mBrandedColorScheme = -1;

    /** Returns whether the scheme changed, so that the caller may show the URL again in it. */
    public boolean setBrandedColorScheme(int brandedColorScheme) {
        boolean changed = mBrandedColorScheme != brandedColorScheme;
        mBrandedColorScheme = brandedColorScheme;
        return changed;
    }

    public void clearFocus() {
        if (mUrlBar != null) {
            mUrlBar.clearFocus();
        }
    }

    public Boolean mUseDarkTextColors;

    /** Shows the URL in dark text (on a light bar) or light text; returns whether that changed. */
    public boolean setUseDarkTextColors(boolean useDarkTextColors) {
        boolean changed = mUseDarkTextColors == null || mUseDarkTextColors != useDarkTextColors;
        mUseDarkTextColors = useDarkTextColors;
        if (changed && mUrlBar != null) {
            mUrlBar.setTextColor(useDarkTextColors ? 0xFF202124 : 0xFFFFFFFF);
        }
        return changed;
    }
}
