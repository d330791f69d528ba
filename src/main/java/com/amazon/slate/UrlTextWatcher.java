package com.amazon.slate;

import android.text.Editable;

/** Keeps an address field on one line: line breaks in what is typed or pasted are taken out. */
public class UrlTextWatcher implements android.text.TextWatcher {
    @Override
    public void afterTextChanged(Editable text) {
        for (int i = text.length() - 1; i >= 0; i = Math.min(i, text.length()) - 1) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                text.delete(i, i + 1);
            }
        }
    }
    @Override
    public void onTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
    @Override
    public void beforeTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
}
