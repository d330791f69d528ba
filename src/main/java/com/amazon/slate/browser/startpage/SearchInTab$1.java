// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage;

public class SearchInTab$1 implements android.text.TextWatcher {
    public SearchInTab$1() {}
    public SearchInTab$1(android.view.View a0, java.lang.Object a1) {}
    @Override
    public void afterTextChanged(android.text.Editable a0) {}
    @Override
    public void onTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
    @Override
    public void beforeTextChanged(java.lang.CharSequence a0, int a1, int a2, int a3) {}
}
