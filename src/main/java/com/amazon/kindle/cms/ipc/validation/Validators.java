/*
 * Each call builds a new NonNullValidator bound to the String or Integer class, and the private
 * constructor leaves only these static factories.
 */
package com.amazon.kindle.cms.ipc.validation;

/**
 * The validators that fields are read with.
 */
public final class Validators {

    public static Validator<String> nonNullString() {
        return new NonNullValidator<String>(String.class);
    }

    public static Validator<Integer> nonNullInteger() {
        return new NonNullValidator<Integer>(Integer.class);
    }

    private Validators() {
    }
}
