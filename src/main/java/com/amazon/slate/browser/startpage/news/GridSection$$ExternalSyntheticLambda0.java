package com.amazon.slate.browser.startpage.news;

public class GridSection$$ExternalSyntheticLambda0 {
}
