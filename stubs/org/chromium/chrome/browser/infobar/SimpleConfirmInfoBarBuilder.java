// Stand-in for the older Chromium engine's org.chromium.chrome.browser.infobar.SimpleConfirmInfoBarBuilder: an
// info bar over a tab's page that asks the user to confirm. Info bars are drawn by the engine, which is not
// rebuilt: the bar asked for last is kept, and the user's answer goes to its listener.
package org.chromium.chrome.browser.infobar;

import org.chromium.chrome.browser.tab.Tab;

public class SimpleConfirmInfoBarBuilder {
    /** Told the user's answer. */
    public interface Listener {
        /** @return whether the bar closed its tab. */
        boolean onInfoBarButtonClicked(boolean isPrimary);

        void onInfoBarDismissed();
    }

    public static Tab sTab;
    public static Listener sListener;
    public static String sMessage;

    public static void create(Tab tab, Listener listener, int infobarTypeIdentifier, int drawableId,
            String message, String primaryText, String secondaryText, boolean autoExpire) {
        sTab = tab;
        sListener = listener;
        sMessage = message;
    }
}
