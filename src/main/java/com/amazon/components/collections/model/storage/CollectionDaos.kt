package com.amazon.components.collections.model.storage

/*
 * The DAO types CollectionsDatabase_Impl names. Room generated each as an interface implemented by
 * its _Impl class; in this tree the _Impl classes stand alone and callers use them directly, so
 * each name stands for its _Impl class.
 */
typealias CollectionDao = CollectionDao_Impl

typealias CollectionPageDao = CollectionPageDao_Impl

typealias CollectionCompoundDao = CollectionCompoundDao_Impl
