package com.amazon.slate.browser.startpage;

public class TabManager$$ExternalSyntheticLambda0 {
}
