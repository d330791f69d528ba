package com.amazon.android.webkit;

public class AmazonDocumentLoadTimes {
}
