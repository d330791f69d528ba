// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.TabDelegateFactory: builds the delegates
// a tab hands to its web contents.
package org.chromium.chrome.browser.tab;

public interface TabDelegateFactory {
    default TabWebContentsDelegateAndroid createWebContentsDelegate(Tab tab) {
        return new TabWebContentsDelegateAndroid();
    }

    default org.chromium.components.embedder_support.contextmenu.ContextMenuPopulatorFactory
            createContextMenuPopulatorFactory(TabImpl tab) {
        return null;
    }

    /** The delegate for a tab as the tab itself asks for it. */
    default TabWebContentsDelegateAndroid createWebContentsDelegate(TabImpl tab) {
        return createWebContentsDelegate((Tab) tab);
    }

    default org.chromium.components.browser_ui.util.BrowserControlsVisibilityDelegate
            createBrowserControlsVisibilityDelegate(Tab tab) {
        return null;
    }

    default org.chromium.components.external_intents.ExternalNavigationHandler createExternalNavigationHandler(Tab tab) {
        return null;
    }

    /** The native page of a chrome:// URL; null leaves it to the tab. */
    default org.chromium.chrome.browser.ui.native_page.NativePage createNativePage(String url,
            org.chromium.chrome.browser.ui.native_page.NativePage candidatePage, TabImpl tab,
            org.chromium.chrome.browser.pdf.PdfInfo pdfInfo) {
        return null;
    }
}
