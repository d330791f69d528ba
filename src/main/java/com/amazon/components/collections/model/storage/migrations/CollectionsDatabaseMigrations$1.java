/*
 * Declares an empty final class with no fields, no methods and no behavior of its own.
 */
package com.amazon.components.collections.model.storage.migrations;

public final class CollectionsDatabaseMigrations$1 {
}
