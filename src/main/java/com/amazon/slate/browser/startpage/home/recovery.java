package com.amazon.slate.browser.startpage.home;

public class recovery {
}
