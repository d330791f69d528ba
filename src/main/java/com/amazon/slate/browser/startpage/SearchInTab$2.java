// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage;

public class SearchInTab$2 implements android.view.View.OnClickListener {
    public SearchInTab$2() {}
    public SearchInTab$2(android.widget.EditText a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
