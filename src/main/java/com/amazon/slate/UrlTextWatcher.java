package com.amazon.slate;

public class UrlTextWatcher {
}
