/*
 * Holds the two RecommendedPage type strings as constants and returns them from values in the
 * order RECOMMENDATION, SUGGESTION; the class cannot be instantiated.
 */
package com.amazon.cloud9.webdata.model;

public class RecommendedPageType {
    
    public static final String RECOMMENDATION = "RECOMMENDATION";
    public static final String SUGGESTION = "SUGGESTION";
    
    private static final String[] values = new String[] 
    {
        RECOMMENDATION,
        SUGGESTION,
    };
    
    private RecommendedPageType() {
        throw new UnsupportedOperationException();
    }
    
    public static String[] values() {
        return values;
    }
}
