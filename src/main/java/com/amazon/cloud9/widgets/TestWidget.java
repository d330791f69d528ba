/*
 * Widget interface that adds one query returning a platform name string.
 */
package com.amazon.cloud9.widgets;

public interface TestWidget extends Widget {
    String WIDGET_NAME = "cloud9widgets.TestWidget";
    
    String getPlatformName();
}
