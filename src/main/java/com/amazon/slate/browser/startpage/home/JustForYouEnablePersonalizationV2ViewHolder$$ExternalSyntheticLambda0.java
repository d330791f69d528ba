// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class JustForYouEnablePersonalizationV2ViewHolder$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public JustForYouEnablePersonalizationV2ViewHolder$$ExternalSyntheticLambda0() {}
    public JustForYouEnablePersonalizationV2ViewHolder$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.home.JustForYouEnablePersonalizationV2ViewHolder a0, int a1) {}
    @Override
    public void onClick(android.view.View a0) {}
}
