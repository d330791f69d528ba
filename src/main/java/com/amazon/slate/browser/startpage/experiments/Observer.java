package com.amazon.slate.browser.startpage.experiments;

public interface Observer {
}
