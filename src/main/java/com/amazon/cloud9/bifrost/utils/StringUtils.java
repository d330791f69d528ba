/*
 * Null-safe string equality: two nulls are equal, and null never equals a non-null string.
 */
package com.amazon.cloud9.bifrost.utils;

public abstract class StringUtils {

    public static boolean sameString(String first,String second) {
         return (first == second) || ( first!= null && first.equals(second)) ? true: false;
    }
}
