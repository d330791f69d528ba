package com.amazon.cloud9.webdata.model;

/**
 * Data of the InappropriateTerms message, as its serializer and deserializer write and read it.
 */
public class InappropriateTerms {

    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(final Integer value) {
        this.value = value;
    }
}
