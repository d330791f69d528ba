package com.amazon.cloud9.provider;

/**
 * SQL helpers of the browser's content providers.
 */
final class SqlUtils {

    private SqlUtils() {
    }

    /**
     * Escapes the LIKE wildcards {@code %} and {@code _}, and the escape character {@code \}
     * itself, for use with {@code ESCAPE '\'}.
     */
    static String escapeWildcards(String value) {
        return value.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
