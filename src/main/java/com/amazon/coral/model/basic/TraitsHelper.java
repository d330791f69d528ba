/*
 * Static helpers that compare two maps from trait interface class to Traits instance.
 * compareTraits runs a one-way check in both directions, so every non-excluded key in either map
 * must map to an equal value in the other. Entries keyed by HttpErrorTraits or EnumJavaTraits are
 * skipped on both sides.
 */
package com.amazon.coral.model.basic;

import com.amazon.coral.model.EnumJavaTraits;
import com.amazon.coral.model.HttpErrorTraits;
import com.amazon.coral.model.Traits;

import java.util.Iterator;
import java.util.Map;

public final class TraitsHelper {

    private TraitsHelper() {
        // Throwing here blocks instantiation even through reflection, so only the static methods
        // are usable.
        throw new UnsupportedOperationException();
    }

    public static boolean isExcluded(Class<?> klass) {
        return HttpErrorTraits.class.equals(klass) || EnumJavaTraits.class.equals(klass);
    }

    public static boolean compareTraits(Map<Class<?>, Traits> first, Map<Class<?>, Traits> second) {
        // doCompare only walks the keys of its first argument, so the reversed call is what
        // catches a key present only in second.
        return doCompare(first, second) && doCompare(second, first);
    }

    private static boolean doCompare(Map<Class<?>, Traits> first, Map<Class<?>, Traits> second) {
        boolean result = false;
        try {
            Iterator<Map.Entry<Class<?>, Traits>> iter = first.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Class<?>, Traits> entry = iter.next();
                Class<?> key = entry.getKey();
                if (!isExcluded(key)) {
                    Traits value = entry.getValue();
                    if (value == null) {
                        // A null value matches only when the other map also holds the key with a
                        // null value; a missing key counts as a mismatch.
                        if (second.get(key) != null || !second.containsKey(key)) {
                            return result;
                        }
                    } else {
                        // Relies on the first map's value equals, which for trait classes may
                        // compare by concrete class, so the reverse pass can differ.
                        if (!value.equals(second.get(key))) {
                            return result;
                        }
                    }
                }
            }
            return true;
        } catch (ClassCastException e) {
            return result;
        } catch (NullPointerException e) {
            return result;
        }
    }
}
