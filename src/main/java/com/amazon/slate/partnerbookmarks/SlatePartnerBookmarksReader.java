// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.partnerbookmarks;

public class SlatePartnerBookmarksReader {
    public SlatePartnerBookmarksReader() {}
    public SlatePartnerBookmarksReader(java.lang.Object a0, org.chromium.chrome.browser.profiles.Profile a1, java.lang.Object a2) {}
    public void onBookmarksRead() {}
}
