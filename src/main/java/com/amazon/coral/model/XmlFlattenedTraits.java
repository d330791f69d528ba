package com.amazon.coral.model;

/**
 * Specifies that a <code>ListModel</code> and its member and <code>MapModel</code> and its entry
 * should not be wrapped in <code>members</code> and <code>entry</code> elements, but instead have
 * the name of its parent structure member.
 *
 */
public interface XmlFlattenedTraits extends Traits {
}
