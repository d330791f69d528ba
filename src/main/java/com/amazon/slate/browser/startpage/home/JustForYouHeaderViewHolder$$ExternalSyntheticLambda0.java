package com.amazon.slate.browser.startpage.home;

public class JustForYouHeaderViewHolder$$ExternalSyntheticLambda0 implements android.view.View.OnClickListener {
    public JustForYouHeaderViewHolder$$ExternalSyntheticLambda0() {}
    public JustForYouHeaderViewHolder$$ExternalSyntheticLambda0(com.amazon.slate.browser.startpage.home.JustForYouHeaderViewHolder a0) {}
    @Override
    public void onClick(android.view.View a0) {}
}
