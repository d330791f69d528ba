package com.amazon.slate.browser.startpage.home.favicongrid;

public class MostVisitedFaviconRetrievalBridge$$ExternalSyntheticLambda1 {
}
