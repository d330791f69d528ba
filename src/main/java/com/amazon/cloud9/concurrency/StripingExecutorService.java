package com.amazon.cloud9.concurrency;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * This class takes a StripeExecutorPool and a StripeAssigner and implements
 * an ExecutorService. All jobs submitted to this ExecutorService will be run
 * on one of the stripes in the StripeExecutorPool. Which stripe it runs on
 * is determined by the provided StripeAssigner.
 */
public class StripingExecutorService extends AbstractExecutorService {

    /**
     * StripeAssigner implements the logic for determining which stripe any
     * particular job should run on.
     * <p>
     * The result of {@link #getStripeFor(Runnable, int)} and {@link #getStripeFor(Callable, int)}
     * must consistently be in the range <pre>[0, numStripes)</pre>.
     */
    public interface StripeAssigner {

        int getStripeFor(Runnable task, int numStripes);

        int getStripeFor(Callable<?> task, int numStripes);

    }

    private final StripeAssigner stripeAssigner;
    private final StripeExecutorPool stripePool;

    /**
     * Both collaborators are required. Every method depends on them and they are never reassigned.
     */
    public StripingExecutorService(StripeExecutorPool stripePool, StripeAssigner stripeAssigner) {
        if (stripePool == null) {
            throw new IllegalArgumentException("stripePool cannot be null");
        }

        if (stripeAssigner == null) {
            throw new IllegalArgumentException("stripeAssigner cannot be null");
        }

        this.stripeAssigner = stripeAssigner;
        this.stripePool = stripePool;
    }

    @Override
    public void shutdown() {
        // Lifecycle calls go straight to the pool, so shutting this service down stops every
        // stripe in the pool.
        stripePool.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return stripePool.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return stripePool.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return stripePool.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return stripePool.awaitTermination(timeout, unit);
    }

    @Override
    public void execute(Runnable command) {
        final int numStripes = stripePool.getNumStripes();
        final int assignedStripe;

        // submit() in AbstractExecutorService builds the task through newTaskFor and then calls
        // execute. Reading the stripe already stored on the task avoids asking the assigner twice,
        // so a task stays on the stripe chosen when it was created.
        if (command instanceof AssignedFutureTask) {
            assignedStripe = ((AssignedFutureTask) command).getAssignedStripe();
        } else {
            assignedStripe = stripeAssigner.getStripeFor(command, numStripes);
        }

        // A stripe outside [0, numStripes) from the assigner fails the caller here, before any
        // stripe executor is looked up.
        if (assignedStripe < 0 || assignedStripe >= numStripes) {
            throw new RuntimeException("assignedStripe " + assignedStripe +
                " is outside of allowed range [0," + numStripes + "]");
        }

        stripePool.getExecutorService(assignedStripe).execute(command);
    }

    @Override
    protected <T> AssignedFutureTask<T> newTaskFor(Runnable task, T returnValue) {
        final int numStripes = stripePool.getNumStripes();
        // The stripe is fixed at wrapping time so that execute can reuse it rather than consult
        // the assigner a second time.
        final int assignedStripe = stripeAssigner.getStripeFor(task, numStripes);

        if (assignedStripe < 0 || assignedStripe >= numStripes) {
            throw new RuntimeException("assignedStripe " + assignedStripe +
                " is outside of allowed range [0," + numStripes + "]");
        }

        return new AssignedFutureTask<T>(task, returnValue, assignedStripe);
    }

    @Override
    protected <T> AssignedFutureTask<T> newTaskFor(Callable<T> task) {
        final int numStripes = stripePool.getNumStripes();
        // Same check as the Runnable form. A bad stripe fails submit before any future is
        // returned.
        final int assignedStripe = stripeAssigner.getStripeFor(task, numStripes);

        if (assignedStripe < 0 || assignedStripe >= numStripes) {
            throw new RuntimeException("assignedStripe " + assignedStripe +
                " is outside of allowed range [0," + numStripes + "]");
        }

        return new AssignedFutureTask<T>(task, assignedStripe);
    }

    /**
     * A wrapper for FutureTask that contains the stripe assigned
     * when this task is queued for execution.
     */
    private static final class AssignedFutureTask<V> extends FutureTask<V> {

        /**
         * Set once at construction and never changed, so retries and lookups always see the same
         * stripe.
         */
        private final int assignedStripe;

        /**
         * Constructs an AssignedFutureTask from the provided callable and an assignedStripe
         */
        private AssignedFutureTask(Callable<V> callable, int assignedStripe) {
            super(callable);
            this.assignedStripe = assignedStripe;
        }

        /**
         * Constructs an AssignedFutureTask from the provided runnable, result and an assignedStripe
         */
        private AssignedFutureTask(Runnable runnable, V result, int assignedStripe) {
            super(runnable, result);
            this.assignedStripe = assignedStripe;
        }

        final int getAssignedStripe() {
            return this.assignedStripe;
        }

    }

}
