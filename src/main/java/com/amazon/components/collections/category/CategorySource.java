/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.amazon.components.collections.category;

public abstract class CategorySource {}
