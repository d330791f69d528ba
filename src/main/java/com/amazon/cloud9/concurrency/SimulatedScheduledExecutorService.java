/*
 * Simulates a ScheduledExecutorService on a virtual nanosecond clock for tests. Nothing runs on a
 * thread of its own: tasks run on the caller's thread only when time is advanced or tasks are
 * stepped. Scheduled work becomes SimulatedFuture entries in a priority queue ordered by due time.
 * Before start, tasks accumulate until advanceTime, advanceTasks or advanceAllTasks runs them,
 * moving the clock forward to each task's due time; after start, every schedule call drains the
 * whole queue at once. Periodic tasks reschedule themselves after each successful run, and
 * shutdown becomes termination only on the next advanceTime.
 */
package com.amazon.cloud9.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Delayed;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimulatedScheduledExecutorService extends AbstractExecutorService implements Clock, ScheduledExecutorService {
    private static final TimeUnit TIME_UNIT = TimeUnit.NANOSECONDS;
    private PriorityQueue<SimulatedFuture<?>> pendingFutures = new PriorityQueue<SimulatedFuture<?>>();
    /**
     * getCurrentTimeMillis shifts this starting value so that it reads as 0 ms.
     */
    private long currentTime = Long.MIN_VALUE;
    private boolean isStarted = false;
    private AtomicBoolean isShutdown = new AtomicBoolean(false);
    /**
     * Counted down only by advanceTime once shutdown is set, so isTerminated and awaitTermination
     * stay false until time is advanced after shutdown.
     */
    private CountDownLatch terminationLatch = new CountDownLatch(1);

    private long getTimeAfter(long delay, TimeUnit unit) {
        return currentTime + TIME_UNIT.convert(delay, unit);
    }

    public long getCurrentTimeNanos() {
        return currentTime;
    }

    public void start() {
        isStarted = true;
        advanceAllTasks();
    }

    public void stop() {
        isStarted = false;
    }

    public void advanceTime(long duration, TimeUnit unit) {
        long endTime = currentTime + TIME_UNIT.convert(duration, unit);
        // Runs every task due by endTime in due order, including tasks those tasks schedule, since
        // they join the same queue. executeNow moves the clock to each task's due time first.
        while (!pendingFutures.isEmpty() && pendingFutures.peek().dueTime <= endTime) {
            executeNow(pendingFutures.poll());
        }

        // max keeps the clock from moving backwards when the duration is negative.
        currentTime = Math.max(endTime, currentTime);
        if (isShutdown.get()) {
            terminationLatch.countDown();
        }
    }

    public int advanceTasks(int n) {
        int numExecuted = 0;
        // Ignores due times: it takes the n earliest tasks even if they fall due beyond the
        // current time, jumping the clock forward to each one.
        while (!pendingFutures.isEmpty() && (numExecuted < n)) {
            executeNow(pendingFutures.poll());
            numExecuted++;
        }
        return numExecuted;
    }

    public int advanceAllTasks() {
        int numExecuted = 0;
        int numNewlyExecuted = 0;
        do {
            // Adds the previous step's count before taking the next step, so the final zero step
            // adds nothing; the loop ends once a step finds the queue empty.
            numExecuted += numNewlyExecuted;
            numNewlyExecuted = advanceTasks(1);
        } while (numNewlyExecuted != 0);
        return numExecuted;
    }

    private void executeNow(SimulatedFuture<?> future) {
        // max keeps the clock monotonic when a task runs after its due time has already passed.
        currentTime = Math.max(currentTime, future.dueTime);
        future.execute();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return terminationLatch.await(timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return isShutdown.get();
    }

    @Override
    public boolean isTerminated() {
        return terminationLatch.getCount() == 0;
    }

    @Override
    public void shutdown() {
        isShutdown.set(true);
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown();
        // Pending futures are FutureTasks, so they come back as Runnables that have not run.
        List<Runnable> out = new ArrayList<Runnable>(pendingFutures);
        pendingFutures.clear();
        return out;
    }


    private <V> SimulatedFuture<V> schedule(SimulatedFuture<V> future) {
        if (isShutdown.get()) {
            throw new RejectedExecutionException();
        }
        pendingFutures.add(future);
        // Once started, scheduling runs all pending tasks at once, whatever their delay.
        if (isStarted) {
            advanceAllTasks();
        }
        return future;
    }

    public void execute(Runnable command) {
        schedule(new SimulatedFuture<Object>(command, 0, TIME_UNIT));
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return schedule(new SimulatedFuture<Object>(command, delay, unit));
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> callable,
            long delay, TimeUnit unit) {
        return schedule(new SimulatedFuture<V>(callable, delay, unit));
    }

    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
            final long initialDelay, final long period, final TimeUnit unit) {
        return schedule(new SimulatedFuture<Void>(command, initialDelay, unit) {
            public void execute() {
                // Computed from the clock before the run, so the next due time stays one period
                // after this run's start even if the task advances the clock. For example, a task
                // due at 100 with period 10 gives 110; if the task moves the clock to 115, the
                // delay becomes 0 and the next run is due at 115.
                long nextTime = getTimeAfter(period, unit);
                // runAndReset returns false when the task throws or was cancelled, which ends the
                // repetition.
                if (runAndReset() && !isShutdown.get()) {
                    setDelay(Math.max(0, nextTime - currentTime), TIME_UNIT);
                    schedule(this);
                }
            };
        });
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command,
            final long initialDelay, final long delay, final TimeUnit unit) {
        return schedule(new SimulatedFuture<Void>(command, initialDelay, unit) {
            public void execute() {
                if (runAndReset() && !isShutdown.get()) {
                    // Measured from the clock after the run, unlike the fixed-rate case.
                    setDelay(delay, unit);
                    schedule(this);
                }
            };
        });
    }
    
    @Override
    public long getCurrentTimeMillis() {
        // Shifts the signed nanosecond clock so that Long.MIN_VALUE maps to 0: MIN_VALUE plus
        // MAX_VALUE is -1, plus 1 is 0. After advancing 5 ms (5,000,000 ns), the result is 5.
        return TIME_UNIT.toMillis(currentTime + Long.MAX_VALUE + 1);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value="EQ_COMPARETO_USE_OBJECT_EQUALS", justification="Just a test class.")
    private class SimulatedFuture<V> extends FutureTask<V> implements ScheduledFuture<V> {
        private long dueTime;

        public SimulatedFuture(Runnable task, long delay, TimeUnit unit) {
            super(task, null);
            setDelay(delay, unit);
        }

        public SimulatedFuture(Callable<V> task, long delay, TimeUnit unit) {
            super(task);
            setDelay(delay, unit);
        }

        public long getDelay(TimeUnit unit) {
            return unit.convert(dueTime - currentTime, TIME_UNIT);
        }

        public int compareTo(Delayed that) {
            // Both delays are measured against the same current time, so this orders futures by
            // due time.
            return Long.signum(getDelay(TIME_UNIT) - that.getDelay(TIME_UNIT));
        }

        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean cancelled = super.cancel(mayInterruptIfRunning);
            if (cancelled) {
                // Removing a cancelled future keeps it from running and from being returned by
                // shutdownNow.
                pendingFutures.remove(this);
            }
            return cancelled;
        }

        protected void setDelay(long delay, TimeUnit unit) {
            // Relative to the clock at call time, so rescheduling after a run counts the delay
            // from that moment.
            dueTime = getTimeAfter(delay, unit);
        }

        /**
         * Periodic futures override this to rerun and reschedule; the default runs once.
         */
        public void execute() {
            this.run();
        }
    }
}
