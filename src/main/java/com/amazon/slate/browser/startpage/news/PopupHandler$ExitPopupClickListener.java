package com.amazon.slate.browser.startpage.news;

public class PopupHandler$ExitPopupClickListener {
}
