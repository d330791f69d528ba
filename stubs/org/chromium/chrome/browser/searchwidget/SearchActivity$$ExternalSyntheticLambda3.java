// Stand-in for the Chromium engine's org.chromium.chrome.browser.searchwidget.SearchActivity$$ExternalSyntheticLambda3 (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.searchwidget;

public class SearchActivity$$ExternalSyntheticLambda3 {
}
