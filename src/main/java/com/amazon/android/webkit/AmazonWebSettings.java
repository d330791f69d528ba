package com.amazon.android.webkit;

public class AmazonWebSettings {
}
