// Stand-in for the Chromium engine's org.chromium.chrome.browser.tabmodel.IncognitoTabModelImpl (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.tabmodel;

public class IncognitoTabModelImpl implements org.chromium.chrome.browser.tabmodel.IncognitoTabModelInternal {
    public void destroy() {}
    public void addObserver(java.lang.Object a0) {}
    public java.lang.Object mDelegateModel;
}
