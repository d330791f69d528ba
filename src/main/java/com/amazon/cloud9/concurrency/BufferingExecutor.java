package com.amazon.cloud9.concurrency;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Will buffer execution of runnables up to a certain maximum queue size. Once the queue is full,
 * the oldest buffered tasks are handed to the delegate Executor to make room for new ones.
 * {@link #flush()} hands all buffered tasks to the delegate Executor.
 */
@ThreadSafe
public class BufferingExecutor implements Executor {

    private final Executor delegate;
    private final int maxBufferSize;
    private final BlockingQueue<Runnable> runnableQueue;
    
    /**
     * @param delegate The default Executor to use.
     * @param maxBufferSize The maximum number of tasks to buffer before handing them to the default
     *                      executor where tasks will be executed.
     */
    public BufferingExecutor(Executor delegate, int maxBufferSize) {
    	// maxBufferSize must be at least 1, because ArrayBlockingQueue rejects a capacity below 1.
    	if (delegate == null) {
    		throw new IllegalArgumentException("The default executor cannot be null.");
    	}
        this.delegate = delegate;
        this.maxBufferSize = maxBufferSize;
        this.runnableQueue = new ArrayBlockingQueue<Runnable>(maxBufferSize);
    }

    /**
     * Will first try to put the runnable on the queue. If it fails to be added,
     * it will poll a runnable off the queue and execute it with the default executor.
     * It will continuously do this (synchronously with the execute caller) until it frees
     * up a section in the queue to add the given runnable.
     */
    @Override
    public void execute(Runnable runnable) {
        // When the buffer is full, the oldest task is handed to the delegate on the caller's
        // thread. This repeats because other callers may refill the buffer. For example, with size
        // 2 and buffer [a, b], execute(c) hands a to the delegate and leaves [b, c].
        while (!runnableQueue.offer(runnable)) {
            Runnable oldest = runnableQueue.poll();
            if (oldest != null) {
                delegate.execute(oldest);
            }
        }
    }

    /**
     * Will dequeue all the buffered Runnables into the default executor to be executed.
     */
    public void flush() {
        // The queue is drained first, so tasks the delegate runs never hold up the buffer. Tasks
        // submitted during a flush stay buffered.
        ArrayList<Runnable> toBeFlushed = drainQueue();
        for (int i = 0; i < toBeFlushed.size(); i++) {
            delegate.execute(toBeFlushed.get(i));
        }
    }

    /**
     * Will create a new ArrayList, so we are no longer blocking on the runnableQueue.
     * @return The created ArrayList consisting of all the runnables in the queue
     *         at time this method was called.
     */
    private ArrayList<Runnable> drainQueue() {
        // The queue never holds more than maxBufferSize tasks, so this capacity is enough.
        ArrayList<Runnable> oldQueue = new ArrayList<Runnable>(maxBufferSize);
        runnableQueue.drainTo(oldQueue);
        return oldQueue;
    }
}
