package com.wxy.appstartfaster.task;

/**
 * Stand-in for the AppStartFaster start task (com.wxy.appstartfaster), written from the app's
 * callers: a unit of start-up work that says on which thread it runs.
 */
public abstract class AppStartTask implements Runnable {

    /**
     * @return true to run on the main thread, false to run on the dispatcher's background executor
     */
    public abstract boolean isRunOnMainThread();

    @Override
    public abstract void run();
}
