package com.amazon.cloud9.browsing;

public class BrowserSoftkeys {
}
