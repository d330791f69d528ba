// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.UrlBarApi26 (the UrlBar): the edit
// field of the omnibox. Enter hands the typed text to its delegate.
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class UrlBarApi26 extends EditText {
    /** Told of what happens in the URL bar. */
    public interface UrlBarDelegate {
        void onTextChanged(String textWithoutAutocomplete);

        void onEnterPressed();
    }

    public UrlBarDelegate mUrlBarDelegate;

    public UrlBarApi26(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setDelegate(UrlBarDelegate delegate) {
        mUrlBarDelegate = delegate;
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mUrlBarDelegate != null && hasFocus() && !mIgnoreTextChangesForAutocomplete) {
            mUrlBarDelegate.onTextChanged(text.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                && mUrlBarDelegate != null) {
            mUrlBarDelegate.onEnterPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String getTextWithoutAutocomplete() {
        return getText().toString();
    }

    public UrlBarApi26$FontVariationSettingsManager mFontVariationSettingsManager;

    /** Keeps the URL bar's typeface as it was first set, so it can be given back after changes. */
    public UrlBarApi26$FontVariationSettingsManager getFontVariationSettingsManager() {
        if (mFontVariationSettingsManager == null) {
            mFontVariationSettingsManager = new UrlBarApi26$FontVariationSettingsManager(getTypeface());
        }
        return mFontVariationSettingsManager;
    }

    /** While set, text the browser itself puts in the bar is not taken as typed (no suggestions). */
    public boolean mIgnoreTextChangesForAutocomplete;

    public void setIgnoreTextChangesForAutocomplete(boolean ignore) {
        mIgnoreTextChangesForAutocomplete = ignore;
    }
}
