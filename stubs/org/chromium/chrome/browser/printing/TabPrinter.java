// Stand-in for the Chromium engine's org.chromium.chrome.browser.printing.TabPrinter (not in this tree): the page of a
// tab as a printable document. The page can print while its tab still has web contents; the job is named for the
// page's title, or its URL when it has none.
package org.chromium.chrome.browser.printing;

import android.text.TextUtils;

import org.chromium.chrome.browser.tab.Tab;

import java.lang.ref.WeakReference;

public class TabPrinter implements org.chromium.printing.Printable {
    private final WeakReference<Tab> mTab;

    public TabPrinter(Tab tab) {
        mTab = new WeakReference<>(tab);
    }

    @Override
    public String getTitle() {
        Tab tab = mTab.get();
        if (tab == null) return null;
        return TextUtils.isEmpty(tab.getTitle()) ? tab.getUrl().getSpec() : tab.getTitle();
    }

    @Override
    public boolean print() {
        Tab tab = mTab.get();
        return tab != null && tab.getWebContents() != null;
    }
}
