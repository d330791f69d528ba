// Stand-in for the Chromium engine's org.chromium.components.browser_ui.settings.EmbeddableSettingsPage (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.browser_ui.settings;

public interface EmbeddableSettingsPage {
    default org.chromium.base.supplier.ObservableSupplierImpl getPageTitle() {return null;}
    default void onCreatePreferences(java.lang.String a0, android.os.Bundle a1) {}
}
