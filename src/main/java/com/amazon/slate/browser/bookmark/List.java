// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.bookmark;

public class List {
}
