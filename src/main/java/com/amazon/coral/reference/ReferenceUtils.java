/*
 * Compares two objects by identity after unwrapping any Reference operands. For example, a
 * StrongReference and a WeakReference to the same object a both unwrap to a and are equal, while a
 * wrapper and an unrelated object, or a non-null value and null, are not.
 */
package com.amazon.coral.reference;

abstract class ReferenceUtils {

    static boolean identityEquals(Object first, Object second) {
        boolean same = true;
        if (first != second) {
            if (first == null || second == null) {
                same = false;
            } else if (first instanceof Reference && second instanceof Reference) {
                final Reference<?> ref1 = (Reference<?>) first;
                final Reference<?> ref2 = (Reference<?>) second;
                first = ref1.get();
                second = ref2.get();
            } else if (first instanceof Reference) {
                final Reference<?> ref1 = (Reference<?>) first;
                first = ref1.get();
            } else if (second instanceof Reference) {
                final Reference<?> ref2 = (Reference<?>) second;
                second = ref2.get();
            }
            if (first != second) {
                same = false;
            }
        }

        return same;
    }
}
