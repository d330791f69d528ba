package com.amazon.cloud9.proxy.endpoint;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class to hold an potentially expired item. Stores the time that the item was set and then provides methods for
 * indicating if its been too long. Thread safe except for user mis-use.
 *
 */
public class ExpiringItem<T> {

  /**
   * Run by the subscriber to the updates.
   * @param <T> the type of the value.
   */
  public static interface UpdateHandler<T> {

    /**
     * Called whenever the item is set.
     * @param item the new item. May be null.
     */
    public void onUpdate(T item);
  }

  /**
   * The logger instance.
   */
  private static final Logger log = LoggerFactory.getLogger(ExpiringItem.class);

  // The ttl.
  private long ttl = 0;

  // The item.
  private T item = null;

  // The time this data was saved
  private long birth = TimeUnit.NANOSECONDS.toMillis(getNanoTime());

  // The handler.
  private UpdateHandler<T> handler = null;

  // Used to describe the item in logs.
  private final String description;

  /**
   * Constructor.
   */
  public ExpiringItem(final String description) {
    this.description = description;
  }

  /**
   * Get the current time in nanoseconds.
   * @return the current time in nanoseconds.
   */
  protected long getNanoTime() {
    // Overridable so tests can control the clock. nanoTime is monotonic, so wall-clock changes do
    // not affect freshness.
    return System.nanoTime();
  }

  /**
   * @return true if the item has not exceeded its TTL since it was set, or false if it has exceeded its TTL.
   */
  public synchronized boolean isFresh() {
    // The comparison is strict: with ttl 500 an item set at 1000 ms is fresh through 1499 ms. With
    // the initial ttl of 0, nothing is fresh until updateTTL is called.
    return TimeUnit.NANOSECONDS.toMillis(getNanoTime()) - birth < ttl;
  }

  /**
   * Return the resource.
   * @return the resource.
   * @throws IllegalStateException if the resource is stale.
   */
  public synchronized T get() {
    if (!isFresh()) {
      // Use getStale to read the item regardless of age.
      throw new IllegalStateException("Item is stale");
    }
    return item;
  }

  /**
   * Return the resource regardless of the resource's freshness.
   * @return the resource.
   */
  public synchronized T getStale() {
    return item;
  }

  /**
   * sets the resource and resets its age.
   * @param item the resource.
   */
  public synchronized void set(final T item) {
    if (log.isDebugEnabled()) {
      log.debug(description + " set: " + item);
    }

    this.item = item;
    // Null items are stored and reported like any other value. The handler runs on the setter's
    // thread while this object's lock is held.
    birth = TimeUnit.NANOSECONDS.toMillis(getNanoTime());
    if (handler != null) {
      handler.onUpdate(item);
    }
  }

  /**
   * Update the TTL, measured from the time the item was set.
   * @param ttl the latest time to live in millis.
   */
  public synchronized void updateTTL(final long ttl) {
    // The new TTL applies to the current item at once, measured from its existing birth time, not
    // from now.
    this.ttl = ttl;
  }

  /**
   * Sets the update handler for this entry.
   * @param handler the handler.
   */
  public synchronized void setUpdateHandler(final UpdateHandler<T> handler) {
    this.handler = handler;
  }
}
