// Stand-in for the Chromium engine's org.chromium.components.browser_ui.widget.DateDividedAdapter$TimedItem (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.widget;

public abstract class DateDividedAdapter$TimedItem extends org.chromium.chrome.browser.history.HistoryItem {
}
