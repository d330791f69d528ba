// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.news;

public class PopupHandler$ExitPopupClickListener implements android.view.View.OnClickListener {
    public PopupHandler$ExitPopupClickListener() {}
    public PopupHandler$ExitPopupClickListener(com.amazon.slate.browser.startpage.news.PopupHandler a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
