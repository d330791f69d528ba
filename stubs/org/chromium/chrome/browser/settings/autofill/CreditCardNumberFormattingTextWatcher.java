// Stand-in for the Chromium engine's
// org.chromium.chrome.browser.settings.autofill.CreditCardNumberFormattingTextWatcher: leaves the number
// as typed.
package org.chromium.chrome.browser.settings.autofill;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Empty callbacks here; Chromium's inserts separators into card numbers.
 */
public class CreditCardNumberFormattingTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
