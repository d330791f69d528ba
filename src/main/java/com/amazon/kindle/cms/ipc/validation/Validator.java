package com.amazon.kindle.cms.ipc.validation;

import java.io.IOException;

/**
 * Checks a field read from a pipe and returns it as the expected type.
 */
public interface Validator<T> {

    T validate(Object val) throws IOException;
}
