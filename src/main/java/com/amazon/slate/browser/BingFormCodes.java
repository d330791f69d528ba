package com.amazon.slate.browser;

import com.amazon.slate.browser.formcoderesolver.CollectionsFormCodeResolver;
import com.amazon.slate.browser.formcoderesolver.SilkPinnedShortcutsFormCodeResolver;
import com.amazon.slate.browser.formcoderesolver.StartPageRedirectLongTTLFormCodeResolver;
import com.amazon.slate.browser.formcoderesolver.StartPageRedirectShortTTLFormCodeResolver;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.Weblab$Treatment;

import java.security.SecureRandom;
import java.util.HashMap;

/**
 * The Bing form codes that tell the browser's search entry points apart. A code type names the
 * entry point: 0 and 1 a search from the URL bar on a page and on the start page, 3 and 4 the same
 * in a private tab, 2 a trending news story, 5 the start page's search bar, 6 a trending search.
 * The codes are the partner's: a search box's own code for the start page's search bar, the
 * browser's code (the one the engine's Bing search address carries) for the other searches, and
 * the start page feature code that every experiment's list in the tree keeps for trending news.
 * While a start page experiment takes part, its weblab treatment's codes are used instead.
 */
public class BingFormCodes {
    public static final String[] DEFAULT_FORM_CODES =
            {"AMAZWB", "AMAZWB", "AMZNS4", "AMAZWB", "AMAZWB", "AMAZSB", "AMAZWB"};
    public static SecureRandom SECURE_RANDOM = new SecureRandom();
    private static BingFormCodes$FormCodeResolver sResolver;
    private static WebLabFormCodeResolver[] sWebLabResolvers;

    /** The first start page experiment's resolver that takes part, else the default codes. */
    public static BingFormCodes$FormCodeResolver getResolver() {
        if (sResolver == null) {
            sResolver = new BingFormCodes$FormCodeResolver(DEFAULT_FORM_CODES);
            sWebLabResolvers = new WebLabFormCodeResolver[] {
                    new CollectionsFormCodeResolver(formQueryParams(
                            CollectionsFormCodeResolver.COLLECTIONS_UI_EXPERIMENT_TREATMENTS,
                            CollectionsFormCodeResolver.COLLECTIONS_UI_EXPERIMENT_FORM_CODE_LISTS),
                            Weblab.COLLECTIONS_UI_V2),
                    new SilkPinnedShortcutsFormCodeResolver(formQueryParams(
                            SilkPinnedShortcutsFormCodeResolver.SILK_PINNED_SHORTCUTS_EXPERIMENT_TREATMENTS,
                            SilkPinnedShortcutsFormCodeResolver.SILK_PINNED_SHORTCUTS_EXPERIMENT_FORM_CODE_LISTS),
                            Weblab.SILK_PINNED_SHORTCUTS),
                    new StartPageRedirectShortTTLFormCodeResolver(formQueryParams(
                            StartPageRedirectShortTTLFormCodeResolver.START_PAGE_REDIRECT_EXPERIMENT_TREATMENTS,
                            StartPageRedirectShortTTLFormCodeResolver.START_PAGE_REDIRECT_EXPERIMENT_FORM_CODE_LISTS),
                            Weblab.START_PAGE_REDIRECT_SHORT_TTL),
                    new StartPageRedirectLongTTLFormCodeResolver(formQueryParams(
                            StartPageRedirectLongTTLFormCodeResolver.START_PAGE_REDIRECT_LONG_TTL_TREATMENTS,
                            StartPageRedirectLongTTLFormCodeResolver.START_PAGE_REDIRECT_LONG_TTL_FORM_CODE_LISTS),
                            Weblab.START_PAGE_REDIRECT_LONG_TTL)};
        }
        for (WebLabFormCodeResolver resolver : sWebLabResolvers) {
            if (resolver.shouldUseWeblab()) {
                return resolver;
            }
        }
        return sResolver;
    }

    /** An experiment's codes by "treatment:code type": row i of the lists is treatment i's. */
    public static HashMap<String, String> formQueryParams(String[] treatments, String[][] formCodeLists) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < treatments.length; i++) {
            for (int codeType = 0; codeType < formCodeLists[i].length; codeType++) {
                params.put(treatments[i] + ":" + codeType, formCodeLists[i][codeType]);
            }
        }
        return params;
    }

    /**
     * The codes of a start page experiment decided by a weblab: while the experiment takes part,
     * the current treatment's code, where the experiment has one; else the default code.
     */
    public static class WebLabFormCodeResolver extends BingFormCodes$FormCodeResolver {
        public final HashMap<String, String> mStartPageFormQueryParams;
        public final Weblab mStartPageWeblab;

        public WebLabFormCodeResolver() {
            this(new HashMap<>(), null);
        }

        public WebLabFormCodeResolver(HashMap<String, String> startPageFormQueryParams,
                Weblab startPageWeblab) {
            super(DEFAULT_FORM_CODES);
            mStartPageFormQueryParams = startPageFormQueryParams;
            mStartPageWeblab = startPageWeblab;
        }

        public Weblab$Treatment getCurrentWeblabTreatment() {
            return Weblab$Treatment.U;
        }

        public boolean shouldUseWeblab() {
            return false;
        }

        @Override
        public String getCodeFor(int codeType) {
            String code = shouldUseWeblab()
                    ? mStartPageFormQueryParams.get(getCurrentWeblabTreatment().name() + ":" + codeType)
                    : null;
            return code != null ? code : super.getCodeFor(codeType);
        }
    }
}
