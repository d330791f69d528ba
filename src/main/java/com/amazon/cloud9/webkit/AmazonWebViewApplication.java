package com.amazon.cloud9.webkit;

import org.chromium.base.BaseChromiumApplication;

/**
 * Placeholder class for the BaseChromiumApplication subclass
 */
public class AmazonWebViewApplication extends BaseChromiumApplication {
}
