package com.amazon.slate.browser;

public class recovery {
}
