/*
 * Four context menu kinds; root views carry one as a tag.
 */
package com.amazon.cloud9.widget;

public enum ContextMenuType {
  ADDRESS_BAR,
  MOST_VISITED,
  TAB_CHOOSER,
  SITE_LINKS,
}
