/*
 * Empty class with no state; CollectionsPane only tests its instance for null.
 */
package com.amazon.slate.collections;

public final class CollectionsPaneCoordinator {}
