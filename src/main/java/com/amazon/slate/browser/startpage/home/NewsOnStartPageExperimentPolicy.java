// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser.startpage.home;

public class NewsOnStartPageExperimentPolicy {
    public boolean isRowLayoutTreatmentOn() {return false;}
    public static com.amazon.slate.browser.startpage.home.NewsOnStartPageExperimentPolicy sNewsOnStartPageExperimentPolicy;
    public NewsOnStartPageExperimentPolicy() {}
    public NewsOnStartPageExperimentPolicy(java.lang.Object a0) {}
}
