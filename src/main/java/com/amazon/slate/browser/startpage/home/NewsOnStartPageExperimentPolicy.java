package com.amazon.slate.browser.startpage.home;

public class NewsOnStartPageExperimentPolicy {
    public boolean isRowLayoutTreatmentOn() {return false;}
    public static java.lang.Object sNewsOnStartPageExperimentPolicy;
}
