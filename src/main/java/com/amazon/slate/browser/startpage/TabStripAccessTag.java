package com.amazon.slate.browser.startpage;

// Marker parameter type for the TabStrip pager adapter's constructor.
public abstract class TabStripAccessTag {}
