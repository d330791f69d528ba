// Stand-in for the Chromium engine's org.chromium.chrome.browser.modaldialog.ChromeTabModalPresenter (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.modaldialog;

public class ChromeTabModalPresenter {
    public void updateContainerHierarchy(boolean a0) {}
    public org.chromium.ui.modelutil.PropertyModel mDialogModel;
}
