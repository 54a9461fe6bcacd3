/*
 * Startup task that runs off the main thread and does nothing.
 */
package com.fentenor.app.task;

import com.wxy.appstartfaster.task.AppStartTask;

public class AppStartTaskFour extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }

    @Override
    public void run() {
    }
}
