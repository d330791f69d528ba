/*
 * Empty dependency holder passed to CollectionsWeblabHandlerDelegate when its shared instance is
 * built.
 */
package com.amazon.slate.collections;

public final class CollectionsWeblabHandlerDelegate$DependencyFactory {
}
