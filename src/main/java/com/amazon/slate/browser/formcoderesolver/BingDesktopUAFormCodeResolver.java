package com.amazon.slate.browser.formcoderesolver;

import com.amazon.slate.browser.BingFormCodes.WebLabFormCodeResolver;

/**
 * FormCode resolver class to return FormCode based on Weblab treatment for the
 * desktop user-agent experiment.
 */
public final class BingDesktopUAFormCodeResolver extends WebLabFormCodeResolver {

    public static final String[] BING_DESKTOP_UA_EXPERIMENT_TREATMENTS = new String[] { "T1", "C", };

    /**
     * Rows pair with BING_DESKTOP_UA_EXPERIMENT_TREATMENTS by index, so T1 takes the first row and
     * C the second; keep both in step.
     */
    public static final String[][] BING_DESKTOP_UA_EXPERIMENT_FORM_CODE_LISTS = {
            { "Silk24", "Silk25", "Silk26", "Silk27", "Silk28", "Silk29", "BTFJFY", },
            { "Silk30", "Silk31", "Silk32", "Silk33", "Silk34", "Silk35", "BTFCCJ", }};
}
