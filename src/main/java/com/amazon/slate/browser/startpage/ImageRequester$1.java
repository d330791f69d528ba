package com.amazon.slate.browser.startpage;

public class ImageRequester$1 {
}
