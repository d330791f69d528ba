/*
 * Empty class with no fields or methods.
 */
package com.amazon.slate.preferences;

public class PersonalDataManagerWrapper {}
