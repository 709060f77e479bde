/*
 * Runs a landing-page task and catches any Throwable, including Errors, logging it with the task
 * name instead of letting it propagate.
 */
package com.welvovio.adklein;

// 通用Runnable包装器（吞异常）
public class LoggingRunnable implements Runnable {
    public final LandingPageLoader.LandingTask task;
    
    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            DebugLog.log(0, "LandingPage", new Object[]{"主线程执行失败 " + task.name, e});
        }
    }

    /**
     * The loader argument is not kept; only the task is stored.
     */
    public LoggingRunnable(LandingPageLoader loader, LandingPageLoader.LandingTask task) {
        this.task = task;
    }
}
