package com.amazon.slate.browser;

public class BookmarkDialogFactory$1 {
}
