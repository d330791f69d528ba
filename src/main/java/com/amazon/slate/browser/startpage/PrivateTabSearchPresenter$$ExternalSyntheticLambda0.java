package com.amazon.slate.browser.startpage;

public class PrivateTabSearchPresenter$$ExternalSyntheticLambda0 {
}
