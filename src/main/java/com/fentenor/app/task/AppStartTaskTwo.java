/*
 * Startup task run off the main thread that sets up AutoSize screen adaptation. Only the
 * millimeter subunit is used; dp and sp adaptation are off. System font scale is ignored, the full
 * device size is used, and custom fragment handling is enabled.
 */
package com.fentenor.app.task;

import com.wxy.appstartfaster.task.AppStartTask;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class AppStartTaskTwo extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }


    @Override
    public void run() {
        configUnits();
    }

    /**
     * 限制支持的单位
     */

    private void configUnits() {
        AutoSizeConfig.getInstance()
                .setCustomFragment(true)
                .setExcludeFontScale(true)
                .setUseDeviceSize(true)
                .getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
    }
}
