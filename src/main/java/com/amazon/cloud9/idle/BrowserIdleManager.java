/*
 * Runs Runnables while the main thread's message queue is idle, optionally gated on registered
 * idle checkers. Callers enqueue IdleTask objects through the execute overloads into a priority
 * queue, ordered by priority and then by enqueue time. The constructor installs a MessageQueue
 * idle handler that drains that queue each time the looper goes idle. On each pass the handler
 * hands at most one task to an executor, puts back tasks whose checkers report busy, and drops
 * cancelled tasks and tasks naming an unregistered checker. Repeating tasks enqueue themselves
 * again after each run.
 */
package com.amazon.cloud9.idle;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;

import com.amazon.cloud9.StricterMode;
import com.amazon.cloud9.concurrency.SerializingExecutor;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserIdleManager implements Executor {

    private static final Logger log = LoggerFactory.getLogger(BrowserIdleManager.class);

    private static final int INITIAL_QUEUE_CAPACITY = 25;

    public interface BrowserIdleChecker {
        boolean isIdle();
    }

    /**
     * HIGH sorts before NORMAL, and NORMAL before LOW, by enum declaration order. Within one
     * priority the earlier timestamp comes first, so equal-priority tasks run in enqueue order;
     * for example, two NORMAL tasks stamped 100 and 250 compare as -1.
     */
    private static final Comparator<IdleTask> comparator = new Comparator<IdleTask>() {
        @Override
        public int compare(IdleTask idleTask1, IdleTask idleTask2) {
            return idleTask1.getPriority() != idleTask2.getPriority() ?
                    idleTask1.getPriority().compareTo(idleTask2.getPriority()) :
                    Long.signum(idleTask1.getTimestamp() - idleTask2.getTimestamp());
        }
    };

    /**
     * Holds all idle checkers currently registered
     */
    protected final ConcurrentHashMap<Class<? extends BrowserIdleChecker>, BrowserIdleChecker> browserIdleCheckers = new ConcurrentHashMap<Class<? extends BrowserIdleChecker>, BrowserIdleChecker>();

    /**
     * Holds all the tasks that are awaiting to be executed
     */
    protected final PriorityBlockingQueue<IdleTask> idleTaskQueue = new PriorityBlockingQueue<IdleTask>(INITIAL_QUEUE_CAPACITY, comparator);

    /**
     * Must run on the main thread, because initialize attaches the idle handler to the queue of
     * the calling thread's looper.
     */
    public BrowserIdleManager() {
        StricterMode.expectMainThread();
        initialize();
    }

    protected void initialize() {
        // Looper.myQueue returns the current thread's queue, so the handler is only invoked on the
        // thread that built this manager.
        MessageQueue mainThreadMessageQueue = Looper.myQueue();
        // Task bodies run off the looper thread, on AsyncTask's thread pool through a
        // SerializingExecutor, so the idle handler itself only decides what to start.
        mainThreadMessageQueue.addIdleHandler(new BrowserIdleHandler(new SerializingExecutor(AsyncTask.THREAD_POOL_EXECUTOR)));
    }

    public void addBrowserIdleChecker(BrowserIdleChecker browserIdleChecker) {
        // Checkers are keyed by their concrete class, and putIfAbsent keeps the first one
        // registered, so adding a second instance of the same class has no effect.
        browserIdleCheckers.putIfAbsent(browserIdleChecker.getClass(), browserIdleChecker);
    }

    /**
     * Tasks that still require the removed class are dropped, not kept, the next time the handler
     * polls them.
     */
    public void removeBrowserIdleChecker(Class<? extends BrowserIdleChecker> toRemove) {
        browserIdleCheckers.remove(toRemove);
    }

    /**
     * Wraps the runnable into a normal priority non repeating Idle Task and executes it
     */
    @Override
    public void execute(Runnable runnable) {
        IdleTask idleTask = new IdleTask(runnable, false, IdleTask.Priority.NORMAL, Collections.<Class<? extends BrowserIdleChecker>>emptySet());
        execute(idleTask);
    }

    public void execute(Runnable task, boolean isRepeating, IdleTask.Priority priority, Set<Class<? extends BrowserIdleChecker>> requirements) {
        IdleTask idleTask = new IdleTask(task, isRepeating, priority, requirements);
        execute(idleTask);
    }

    public void execute(IdleTask idleTask) {
        // onPreEnqueue restamps the task, so a repeating task that re-enqueues sorts behind
        // equal-priority tasks added while it was running.
        idleTask.onPreEnqueue();
        idleTaskQueue.add(idleTask);
    }

    /**
     * Implementation of {@link MessageQueue.IdleHandler}, It first checks if the queue is empty and then check
     * if the Idle requirements of the task match, if they do then we execute the task on the callers
     * specified executor.
     */
    protected class BrowserIdleHandler implements MessageQueue.IdleHandler {

        private final Executor executor;

        public BrowserIdleHandler(Executor executor) {
            this.executor = executor;
        }

        private void runIdleTask(final IdleTask idleTask) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread. onPostExecute follows the task body, and a
                    // repeating task is enqueued again only if it was not cancelled in the
                    // meantime.
                    idleTask.getTask().run();
                    idleTask.onPostExecute();
                    if (idleTask.isRepeating() && !idleTask.isCancelled()) {
                        execute(idleTask);
                    }
                }
            });
        }

        /**
         * Polls the waiting tasks and runs the first one whose idle requirements are met.
         * Tasks whose requirements are not met are put back in the queue, tasks with an
         * unregistered idle checker are dropped.
         */
        @Override
        public boolean queueIdle() {
            // Tasks whose checkers report busy are collected here and added back after the loop.
            // Adding them to idleTaskQueue inside the loop would make poll hand them out again and
            // the loop would never end.
            Queue<IdleTask> skippedTasks = new LinkedList<IdleTask>();
            for(IdleTask idleTask = idleTaskQueue.poll(); idleTask != null; idleTask = idleTaskQueue.poll()) {
                // Cancelled tasks are simply not put back, which is how cancellation removes a
                // task from the queue.
                if(!idleTask.isCancelled()) {
                    boolean runTask = true;
                    Set<Class<? extends BrowserIdleChecker>> idleRequirements = idleTask.getRequirements();
                    // An empty requirement set leaves runTask true, so such a task runs on the
                    // first idle pass that reaches it.
                    for(Class<? extends BrowserIdleChecker> idleCheckerKey : idleRequirements) {
                        BrowserIdleChecker idleChecker = browserIdleCheckers.get(idleCheckerKey);
                        // A missing checker drops the task for good, since it is neither run nor
                        // added to skippedTasks.
                        if(idleChecker == null) {
                            runTask = false;
                            log.error("IdleChecker: " + idleCheckerKey.getName() + " not found,removing task from idle queue.");
                            break;
                        }
                        else if(!idleChecker.isIdle()) {
                            runTask = false;
                            skippedTasks.add(idleTask);
                            break;
                        }
                    }

                    // cancel can be set from another thread while the checkers run, so the flag is
                    // read again just before handing the task off.
                    if(runTask && !idleTask.isCancelled()) {
                        runIdleTask(idleTask);
                        // Only one task starts per idle pass; tasks not yet polled stay in the
                        // queue for the next pass.
                        break;
                    }
                }
            }
            idleTaskQueue.addAll(skippedTasks);
            // Returning true keeps this handler registered on the MessageQueue for later idle
            // periods.
            return true;
        }
    }

}
