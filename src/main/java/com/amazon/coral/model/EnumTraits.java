package com.amazon.coral.model;

/**
 * Enum traits. Enum traits bind values for a string shape to constants in a
 * particular language.
 */
public interface EnumTraits extends Traits {
    /**
     * An entry in an enum. The entry binds the lexical value of the enum
     * entry to a constant in a programming language.
     */
    public static class EnumEntry {
        /**
         * The value of the enum entry.
         */
        public final String value;

        /**
         * The constant bound to the value. This is frequently null. It is
         * only used for strongly typed languages that have some syntax for
         * constant enums.
         */
        public final String field;

        /**
         * Constructs an enum entry.
         *
         * @param value The enum value.
         * @param field The associated field value. Possibly null.
         */
        public EnumEntry(String value, String field) {
            // The value is required because it is the lexical string the entry binds. The field
            // may be null and is kept as given.
            if (value == null) throw new IllegalArgumentException();
            this.value = value;
            this.field = field;
        }
    }

    /**
     * @return an iterable of the enum entries.
     */
    public Iterable<EnumEntry> getEnumEntries();

    /**
     * This is an alternative convenience method for when you don't
     * care about the bound constants
     * @return an iterable of enum values.
     **/
    public Iterable<String> getEnumValues();

}
