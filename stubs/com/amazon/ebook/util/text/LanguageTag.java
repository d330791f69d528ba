// Stand-in for the e-book text library's language tag (a device library that no registry
// serves): a BCP 47 tag, by default the one of the device's locale.
package com.amazon.ebook.util.text;

import java.util.Locale;

public final class LanguageTag {
    private final String mTag;

    private LanguageTag(String tag) {
        mTag = tag;
    }

    public static LanguageTag getDefault() {
        return new LanguageTag(Locale.getDefault().toLanguageTag());
    }

    @Override
    public String toString() {
        return mTag;
    }
}
