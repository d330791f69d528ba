package com.amazon.kindle.cms.ipc;

import com.amazon.ebook.util.text.LanguageTag;
import com.amazon.ebook.util.text.StringUtil;

public final class SortableNamePacker
{

    public static SortableNamePacker pack(String displayName, String sortOnly,
            String forceLanguage) throws IllegalArgumentException
    {
        // the language is always guessed; forceLanguage is not used
        final String lang = StringUtil.shortStringLanguageGuesser(displayName, sortOnly,
                LanguageTag.getDefault());
        return new SortableNamePacker(displayName, sortOnly, lang);
    }

    public final String getDisplayName()
    {
        return m_displayName;
    }

    public final String getStorageSortValue()
    {
        final char seperator = '\u0001';
        return m_sortString + seperator + m_languageTag;
    }

    private final String m_displayName;
    private final String m_sortString;
    private final String m_languageTag;

    private SortableNamePacker(String mainString, String sortString, String languageTag)
    {
        m_displayName = mainString;
        m_sortString = sortString;
        m_languageTag = languageTag;
    }

}
