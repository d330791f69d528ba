package com.amazon.slate.browser.bookmark;

public class List {
}
