package com.amazon.slate.browser.startpage;

public class ItemClickListener {
}
