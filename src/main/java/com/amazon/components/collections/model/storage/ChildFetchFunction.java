package com.amazon.components.collections.model.storage;

import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Inserts a collection on a connection (classId 0, argument is the entity) or fetches the
 * children for a map of parent ids (other classId, argument is the connection).
 */
public final class ChildFetchFunction implements Function1<Object, Object> {
  public final int classId;
  public final CollectionDao_Impl impl;

  public final Object arg;

  /**
   * `arg` is the entity to insert for `classId` 0, or the connection for any other `classId`.
   * `input` fills the other role.
   */
  public ChildFetchFunction(CollectionDao_Impl impl,Object arg,int classId) {
    this.classId = classId;
    this.impl=impl;
    this.arg=arg;
  }

  @Override
  public Object invoke(Object input) {
    switch (classId) {
      case 0:
          long _result;
          // Returns the row id of the new row; an id of 0 on the entity lets SQLite choose it.
          _result = impl.__insertAdapterOfCollectionEntity.insertAndReturnId(((SQLiteConnection) input), ((CollectionEntity) arg));
          return _result;
        default:
        // Fills the lists in the given parent-id map. The result is Unit, because callers use only
        // the side effect.
        impl.__fetchRelationshipcollectionAscomAmazonComponentsCollectionsModelStorageCollectionEntity(((SQLiteConnection) arg), ((HashMap<Long, ArrayList<CollectionEntity>>) input));
          return Unit.INSTANCE;
    }
  }
}
