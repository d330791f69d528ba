/*
 * Wraps the relation fetch in a Function1 so that a split key map can be handed back, piece by
 * piece, to the DAO on the same connection. invoke returns Unit because the fetch itself returns
 * nothing.
 */
package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CollectionCompoundDao_Impl$PageBatchFetchFunction
     implements Function1 {
  public final CollectionCompoundDao_Impl dao;
  public final SQLiteConnection connection;

  public CollectionCompoundDao_Impl$PageBatchFetchFunction(
      final CollectionCompoundDao_Impl dao, final SQLiteConnection connection) {
    this.dao = dao;
    this.connection = connection;
  }

  @Override
  public final Object invoke(final Object map) {
    dao.__fetchRelationshipcollectionPageAscomAmazonComponentsCollectionsModelStorageCollectionPageEntity(connection,(HashMap) map);
    return Unit.INSTANCE;
  }
}
