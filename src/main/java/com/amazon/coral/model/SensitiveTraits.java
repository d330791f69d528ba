package com.amazon.coral.model;

/**
 * This trait indicating that a model contains sensitive data, i.e
 * access keys, passwords or session tokens.
 */
public interface SensitiveTraits extends Traits {
}
