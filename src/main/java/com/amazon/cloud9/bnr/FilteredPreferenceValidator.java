package com.amazon.cloud9.bnr;

import com.amazon.cloud9.WebViewSettings;

import java.util.Set;

/**
 * Decides which restored preferences are accepted and converts each accepted value to the form
 * that gets written.
 */
public interface FilteredPreferenceValidator {
    Set<String> getFilter();

    /**
     * Validates the provided preference to see if it should be restored. If is valid, it returns
     * a parsed valid value. If is not valid, it throws an {@link IllegalArgumentException}.
     * @param prefKey preference key to validate with.
     * @param prefValue preference value to validate.
     * @return the value parsed if is valid.
     * @throws IllegalArgumentException if the key is not valid
     * or value is not valid to store for that key.
     */
    Object validate(String prefKey, Object prefValue);

    /**
     * Default validator implementation.
     */
    final static class DefaultFilteredPreferenceValidator implements FilteredPreferenceValidator {

        private final Set<String> filter;

        public DefaultFilteredPreferenceValidator(Set<String> filter) {
            super();
            this.filter = filter;
        }

        @Override
        public Set<String> getFilter() {
            return filter;
        }

        @Override
        public Object validate(String prefKey, Object prefValue) {
            // Keys outside the filter are rejected before the settings check, so that check only
            // ever sees filtered keys.
            if (!filter.contains(prefKey)) {
                throw new IllegalArgumentException("Unknown setting restored. Setting: " + prefKey);
            }

            Object parsedValue = WebViewSettings.getInstance().validateRestoredSettingAndReturn(prefKey, prefValue);
            // A null result means the value was rejected. A setting whose only valid value is null
            // can therefore never be restored.
            if (parsedValue == null) {
                throw new IllegalArgumentException("Validation failed for: " + prefKey + " with value: " + prefValue);
            }

            return parsedValue;
        }
    }
}
