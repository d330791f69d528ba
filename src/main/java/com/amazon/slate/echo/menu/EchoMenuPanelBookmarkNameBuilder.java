/*
 * Prefixes bookmark metric names for the Echo menu panel, so build("Open") gives
 * "Echo.MenuPanel.Bookmarks.Open".
 */
package com.amazon.slate.echo.menu;

import com.amazon.slate.metrics.MetricReporter$NameBuilder;

public final class EchoMenuPanelBookmarkNameBuilder implements MetricReporter$NameBuilder {
    @Override
    public String build(String suffix) {
        return "Echo.MenuPanel.Bookmarks." + suffix;
    }
}
