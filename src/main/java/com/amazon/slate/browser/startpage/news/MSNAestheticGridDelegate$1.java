package com.amazon.slate.browser.startpage.news;

public class MSNAestheticGridDelegate$1 {
}
