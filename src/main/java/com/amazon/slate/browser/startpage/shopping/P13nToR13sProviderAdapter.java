package com.amazon.slate.browser.startpage.shopping;

public class P13nToR13sProviderAdapter {
}
