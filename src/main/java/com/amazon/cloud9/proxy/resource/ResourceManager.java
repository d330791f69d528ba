package com.amazon.cloud9.proxy.resource;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.RemovalCause;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

/**
 * Thread-safe store of resources, mapped by hash keys.
 *
 * @param <K> key type
 * @param <V> resource type
 */
public class ResourceManager<K, V> {

	/**
	 * Used to call back for evictions
	 */
	public interface EvictionListener<K,V> {
	    
	    public void onEviction(K key, V value);
	    
	}
	/**
	 * Pool of locks to allow multiple entities to be queued on the same hash code.
	 */
	private final LockStripe locks;
	
	/** Map of current resources */
	private final ConcurrentMap<K, Queue<V>> map;
	
	/**
	 * numLocks must be positive. Zero makes every lock lookup divide by zero, and a negative value
	 * fails array creation.
	 */
	public ResourceManager(int numLocks, long entryTTLMillis) {
	    this(numLocks, entryTTLMillis, TimeUnit.MILLISECONDS, null);
	}
	public ResourceManager(int numLocks, long entryTTLMillis, final EvictionListener<K,V> listener) {
	    this(numLocks, entryTTLMillis, TimeUnit.MILLISECONDS, listener);
	}
	public ResourceManager(int numLocks, long ttl, TimeUnit unit, final EvictionListener<K,V> listener) {
	    locks = new LockStripe(numLocks);
	    CacheBuilder<Object, Object> maker = CacheBuilder.newBuilder();
	    // A ttl of zero or less means entries never expire, and the eviction listener is then
	    // ignored.
	    if (ttl > 0) {
	        maker.expireAfterWrite(ttl, unit);
	    
	        if (listener != null) {
	            maker.removalListener(new RemovalListener<K, Queue<V>>() {

	                @Override
	                public void onRemoval(RemovalNotification<K, Queue<V>> notification) {
	                    if (notification.getCause() != RemovalCause.EXPIRED) {
	                        return;
	                    }
	                    final K key = notification.getKey();
	                    final Queue<V> value = notification.getValue();
	                    // Evictions run without a stripe lock; the queue is concurrent, so it can
	                    // be walked while add or remove runs on that stripe. Each queued value is
	                    // reported separately.
	                    for (V v : value) {
	                        listener.onEviction(key, v);
	                    }
	                }
	            
	                });
	        }
	    }
	    map = maker.<K, Queue<V>>build().asMap();
	}

	/**
	 * Stripe of locks to allow multiple entries to store and lookup different
	 * keys at the same time, as well as multiple entries of the same key.
	 */
	private static class LockStripe {
	    
	    private final Object[] locks;
	    
	    private LockStripe(int numLocks) {
	        locks = new Object[numLocks];
	        for (int i = 0; i < locks.length; i++) {
	            locks[i] = new Object();
	        }
	    }
	    
	    private Object getLock(int hash) {
	        return locks[getLockIndex(hash, locks.length)];
	    }
	    
	    private static int getLockIndex(int hash, int numLocks) {
	        // The remainder is taken before abs, so a negative hash still gives an index in range:
	        // hash -7 with 4 locks gives 3.
	        return Math.abs(hash % numLocks);
	    }
	}
	
	/**
	 * Hash code used to pick the lock for a key.  Override this method to force
	 * colliding keys.  
	 * 
	 * @param k key to hash
	 * @return hash code.
	 */
	protected int hash(K k) {
        // Colliding keys share a lock but not a map entry, since the map compares the keys
        // themselves.
        return k == null ? 0 : k.hashCode();
    }
	
	
	private Object getLock(K key) {
	    return locks.getLock(hash(key));
	}
	
	/**
	 * Add a resource for a key.
	 * 
	 * @param key key for resource
	 * @param value
	 * @return true if the value was added.
	 */
	public boolean add(K key, V value) {
	    synchronized (getLock(key)) {
	        Queue<V> entry = map.get(key);
	        if (entry == null) {
	            entry = new ConcurrentLinkedQueue<V>();
	        }
            // Putting back an existing queue still counts as a write. With a ttl, each add
            // restarts expiry for the whole queue, older values included.
            map.put(key, entry);
            return entry.offer(value);    
	    }
	}
	
	/**
	 * Remove a resource for a key.  Callers must release the original resource.
	 * 
	 * @param key
	 * @return the oldest resource with the given key. 
	 */
	public V remove(K key) {
	    synchronized (getLock(key)) {
            Queue<V> entry = map.get(key);
            if (entry == null) {
                return null;
            }
            V result = entry.poll();
            // Empty queues are removed, so contains is true only for keys with at least one value.
            if (entry.isEmpty()) {
                map.remove(key);
            }
            return result;
        }
	}
	
	/**
	 * Get a resource for a given key.  Unlike {@link #remove(Object)} does not
	 * remove the key from the resource.
	 * 
	 * @param key
	 * @return the oldest resource with the given key.
	 */
	public V get(K key) {
	    synchronized (getLock(key)) {
            Queue<V> entry = map.get(key);
            if (entry == null) {
                return null;
            }
            // peek leaves the value queued, so repeated gets return the same oldest value until
            // remove.
            return entry.peek();
	    }
	}
	
	/**
	 * Determine if a resource with a given key exists in the manager.
	 * 
	 * @param key
	 * @return true if there a resources with the key.
	 */
	public boolean contains(K key) {
	    synchronized (getLock(key)) {
	        return map.containsKey(key);
	    }
	}
	
}
