package com.amazon.components.collections;

/** Defines the public callback that should be invoked by every collection operation. */
public interface CollectionsOperation$Callback {
    /** To be invoked by an implementation on a successful 'read' operation. */
    default void onSuccess(Object result) {}
    /**
     * To be invoked by an implementation on a successful 'write' operation, or a read operation
     * that can return a null value.
     */
    default void onSuccessWithNullable(Object result) {}
    /** To be invoked by an implementation on a failed operation. */
    void onFailure();
}
