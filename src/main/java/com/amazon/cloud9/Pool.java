package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.annotations.VisibleForTesting;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/*
 * A simple pool implementation that allows recycling of objects without needing
 * to re-instantiate objects over and over. The pool does not implement any
 * construction logic.
 * 
 */
@NonnullByDefault
@ThreadSafe
public class Pool<T extends Pool.Poolable<T>> {
	private final Object lock = new Object();
	@CheckForNull
	@GuardedBy("lock")
	private T firstPoolable = null;
	@GuardedBy("lock")
	private int poolSize = 0;
	private final int maxPoolSize;
	
	public Pool(final int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}
	
	/**
	 * Pops the head of the linked list. Returns null when the pool is empty, and the caller then
	 * constructs a new object.
	 */
	@CheckForNull
	public T obtain() {
		T object = null;
		synchronized (lock) {
			if (firstPoolable != null) {
				object = firstPoolable;
				firstPoolable = object.nextPoolable;
				poolSize--;
				
				object.isPooled = false;
				object.nextPoolable = null;
			}
		}
		
		return object;
	}
	
	/**
	 * Pushes the object onto the head of the list. isPooled stops a second recycle of the same
	 * object, which would link the object to itself. Objects beyond maxPoolSize are dropped, and
	 * all are dropped when it is zero or less.
	 */
	public void recycle(final T object) {
		synchronized (lock) {
			// Check if this has already been recycled.
			if (!object.isPooled) {
				if (poolSize < maxPoolSize) {
					// There's room! Add it to the linked list.
					object.isPooled = true;
					object.nextPoolable = firstPoolable;
					firstPoolable = object;
					poolSize++;
				} else {
					// No room. Leave it for garbage collection.
				}
			}
		}
	}
	
	public abstract static class Poolable<T extends Poolable<T>> {
		@CheckForNull
		T nextPoolable = null;
		boolean isPooled = false;
		
		@VisibleForTesting
		public boolean isPooled() {
			return isPooled;
		}
	}
}
