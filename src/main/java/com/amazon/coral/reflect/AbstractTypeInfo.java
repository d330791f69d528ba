package com.amazon.coral.reflect;

import java.io.Serializable;

/**
 * Base implementation of {@link TypeInfo}.
 */
public abstract class AbstractTypeInfo implements TypeInfo, Serializable {

    /**
     * Returns the name of this type by default.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return getTypeName();
    }

    /**
     * Returns the hashcode of the type name by default.
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the type name only. equals also compares that name, so equal instances always
        // share a hash code.
        return getTypeName().hashCode();
    }

    /**
     * Compares the modifier, name, and supertype name, interfaces, and annotations of this type for equality.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TypeInfo)) {
            return false;
        }
        TypeInfo that = (TypeInfo) o;
        return equal(that.isInterface(), this.isInterface())
                && equal(that.isAbstract(), this.isAbstract())
                && equal(that.isAnnotation(), this.isAnnotation())
                && equal(that.getTypeName(), this.getTypeName())
                && equal(that.getSuperTypeName(), this.getSuperTypeName())
                && equal(that.getEnclosingTypeName(), this.getEnclosingTypeName())
                && equal(that.getInterfaceTypeNames(), this.getInterfaceTypeNames())
                && equal(that.getAnnotationTypeNames(), this.getAnnotationTypeNames());
    }

    /**
     * Null-tolerant equality: two nulls are equal, and a null never equals a non-null.
     */
    private static boolean equal(Object o1, Object o2) {
        if (o1 == null && o2 != null) {
            return false;
        }
        if (o2 == null && o1 != null) {
            return false;
        }
        if (o1 == null) {
            return true;
        }
        return o1.equals(o2);
    }
}
