/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.amazon.components.collections.model.storage;

public abstract class PinningOperation$PinningAction$EnumUnboxingLocalUtility {}
