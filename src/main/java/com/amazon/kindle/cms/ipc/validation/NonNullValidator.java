/*
 * Checks that a value is present and an instance of the given class, returning it cast to T, or
 * throwing IOException for null or wrong-type input.
 */
package com.amazon.kindle.cms.ipc.validation;

import java.io.IOException;

final class NonNullValidator<T> implements Validator<T> {

    NonNullValidator(Class<T> cls) {
        m_cls = cls;
    }

    @Override
    public final T validate(Object val) throws IOException {
        if (val == null) {
            throw new IOException("null field");
        }
        try {
            return m_cls.cast(val);
        } catch (ClassCastException ex) {
            throw new IOException("field has wrong type", ex);
        }
    }

    private final Class<T> m_cls;
}
