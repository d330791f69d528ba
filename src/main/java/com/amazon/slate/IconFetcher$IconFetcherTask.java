package com.amazon.slate;

public class IconFetcher$IconFetcherTask {
}
