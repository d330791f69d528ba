package com.amazon.slate.browser.bookmark;

public @interface NonNull {
}
