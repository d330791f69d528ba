package com.amazon.slate.browser;

/** Answers the form code of each code type (see BingFormCodes); an unknown type has none. */
public class BingFormCodes$FormCodeResolver {
    private final String[] mCodes;

    public BingFormCodes$FormCodeResolver(String[] codes) {
        mCodes = codes;
    }

    public String getCodeFor(int codeType) {
        return codeType >= 0 && codeType < mCodes.length ? mCodes[codeType] : null;
    }
}
