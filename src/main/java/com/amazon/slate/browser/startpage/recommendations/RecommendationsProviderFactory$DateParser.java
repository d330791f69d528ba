// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.recommendations;

public class RecommendationsProviderFactory$DateParser {
    public java.text.DateFormat mFirstFormat;
    public java.text.DateFormat mSecondFormat;
}
