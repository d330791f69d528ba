// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class JustForYouEnablePersonalizationV1ViewHolder$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public JustForYouEnablePersonalizationV1ViewHolder$$ExternalSyntheticLambda0() {}
    public JustForYouEnablePersonalizationV1ViewHolder$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.home.JustForYouEnablePersonalizationV1ViewHolder a0, int a1) {}
    @Override
    public void onClick(android.view.View a0) {}
}
