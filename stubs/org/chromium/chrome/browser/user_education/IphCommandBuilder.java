// Stand-in for the Chromium engine's org.chromium.chrome.browser.user_education.IphCommandBuilder (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.user_education;

public class IphCommandBuilder {
    public java.lang.Object build() {return null;}
    public android.view.View mAnchorView;
    public org.chromium.chrome.browser.read_later.ReadLaterIphController$$ExternalSyntheticLambda0 mOnShowCallback;
    public org.chromium.chrome.browser.read_later.ReadLaterIphController$$ExternalSyntheticLambda0 mOnDismissCallback;
    public IphCommandBuilder() {}
    public IphCommandBuilder(android.content.res.Resources a0, java.lang.String a1, java.lang.Object a2, java.lang.Object a3) {}
}
