// Stand-in for the Chromium engine's org.chromium.base.task.TaskRunner.
package org.chromium.base.task;

public interface TaskRunner {
    void postTask(Runnable task);

    default void execute(Runnable task) {
        postTask(task);
    }
}
