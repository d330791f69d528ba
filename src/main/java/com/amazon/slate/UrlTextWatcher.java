// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate;

public class UrlTextWatcher implements android.text.TextWatcher {
    @Override
    public void afterTextChanged(android.text.Editable a0) {}
    @Override
    public void onTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
    @Override
    public void beforeTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
}
