package com.amazon.slate.browser.startpage;

/** Interface for callbacks. */
public interface BannerProvider$Observer {}
