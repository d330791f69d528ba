package com.amazon.cloud9.concurrency;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;

/**
 * Rejected execution handler that logs an error message and drops the task.
 */
public class LoggingRejectedExecutionHandler implements RejectedExecutionHandler {

    private final Logger log;
    
    public LoggingRejectedExecutionHandler(Logger log) {
        this.log = log;
    }


    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        // The task is dropped and nothing is thrown, so the submitter learns of the rejection only
        // through this log.
        log.error("Rejected execution of task " + runnable + " on " + executor);
    }

}
