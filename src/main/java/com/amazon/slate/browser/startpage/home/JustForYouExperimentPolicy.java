package com.amazon.slate.browser.startpage.home;

public class JustForYouExperimentPolicy {
    public boolean isJustForYouExperimentEnabled() {return false;}
    public java.lang.Object mWeblabHandlerDelegate;
}
