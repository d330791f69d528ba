package com.amazon.slate.browser.startpage;

public class StartPageView extends android.view.View {
    public void setBackgroundColor(java.lang.Object a0) {}
    public java.lang.Object getContext() {return null;}
    public void addView(android.view.View a0) {}
    public com.amazon.slate.browser.startpage.SlateNativeStartPage mPage;
}
