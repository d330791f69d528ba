package com.amazon.cloud9;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

import javax.annotation.CheckForNull;

/**
 * Represents static, pre-defined sets of languages that we might want to 
 * group together.
 *
 */
public enum LanguageSet {
    
    /**
     * The sets hold bare language codes with no region, matching what getLocale returns.
     */
    CN(new HashSet<String>() {{ add("zh");}} ),
    LATIN(new HashSet<String>() {{add("en"); add("fr"); add("it"); add("de"); add("es"); add("pt");}} ),
    JA(new HashSet<String>() {{add("ja");}} ),
    
    /** Matches every possible language. */
    ALL(null),
    
    /** Matches no languages. */
    NONE(null);
    
    
    /**
     * This is null for ALL and NONE, and contains handles both without reading it.
     */
    @CheckForNull
    private Collection<String> languages;

    LanguageSet(Collection<String> languages) {
	this.languages = languages;
    }

    
    public Collection<String> getLanguages() {
	return languages;
    }

    /**
     * Get the set of languages that the language string belongs to.
     */
    public static LanguageSet getSet(@CheckForNull String language) {
	    // A null or empty argument falls back to the default locale's language. Otherwise the
	    // subtag is stripped, so "pt-BR" becomes "pt" and maps to LATIN.
	    language = (language != null && !language.equals("")) ?
	            getLocale(language) : Locale.getDefault().getLanguage();
	    // Declaration order matters: the specific sets are checked before ALL, which matches any
	    // language.
	    for(LanguageSet set: values()) {
	        if(set.contains(language)) {
	            return set;
	        }
	    }
	    return LanguageSet.ALL;
    }

    /**
     * Given a locale string, extract the part indicating language.
     */
    public static String getLocale(String language) {
        if(language != null && language.length() > 0) {
            // Only "-" is treated as a separator. "en_US" is returned unchanged and matches none
            // of the specific sets.
            int subtagDelim = language.indexOf("-");
            if(subtagDelim != -1) {
                language = language.substring(0, subtagDelim);
            }
        }
        return language;
    }
    
    public boolean contains(String language) {
	// NONE never matches, because its collection is null.
	return this.equals(ALL) ? true :
	    languages == null ? false : languages.contains(language);
    }
}
