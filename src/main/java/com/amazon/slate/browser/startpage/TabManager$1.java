package com.amazon.slate.browser.startpage;

public class TabManager$1 {
    public com.amazon.slate.browser.startpage.TabManager this$0;
}
