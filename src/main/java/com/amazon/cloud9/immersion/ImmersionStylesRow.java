package com.amazon.cloud9.immersion;

/**
 * A row on the ImmersionStylesMenu.
 */
public interface ImmersionStylesRow {

    /**
     * Synchronizes the row's shown options with the current settings.
     */
    void syncSelectedOptions();
}
