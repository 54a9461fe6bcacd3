package me.jessyan.autosize;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import me.jessyan.autosize.unit.UnitsManager;

/**
 * Stand-in for AndroidAutoSize's global configuration (me.jessyan.autosize), written from the
 * app's callers: a builder-style singleton whose settings {@link me.jessyan.autosize.utils.AutoSizeUtils}
 * reads. The design width comes from the manifest meta-data {@value #KEY_DESIGN_WIDTH} (in design
 * units), {@value #DEFAULT_DESIGN_WIDTH} when absent.
 */
public final class AutoSizeConfig {
    public static final String KEY_DESIGN_WIDTH = "design_width_in_dp";
    public static final int DEFAULT_DESIGN_WIDTH = 360;

    private static volatile AutoSizeConfig sInstance;

    private final UnitsManager mUnitsManager = new UnitsManager();
    private boolean mCustomFragment;
    private boolean mExcludeFontScale;
    private boolean mUseDeviceSize = true;
    private int mDesignWidth;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig();
                }
            }
        }
        return sInstance;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        mCustomFragment = customFragment;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        mExcludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setUseDeviceSize(boolean useDeviceSize) {
        mUseDeviceSize = useDeviceSize;
        return this;
    }

    public UnitsManager getUnitsManager() {
        return mUnitsManager;
    }

    public boolean isCustomFragment() {
        return mCustomFragment;
    }

    public boolean isExcludeFontScale() {
        return mExcludeFontScale;
    }

    public boolean isUseDeviceSize() {
        return mUseDeviceSize;
    }

    /** The design width, read once from the manifest meta-data of the given context's app. */
    public int getDesignWidth(Context context) {
        if (mDesignWidth <= 0) {
            int width = 0;
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                if (metaData != null) {
                    width = metaData.getInt(KEY_DESIGN_WIDTH, 0);
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            }
            // A missing or non-positive design_width_in_dp falls back to 360 in this stub, unlike
            // AndroidAutoSize, whose design-width getter fails its argument check when that
            // meta-data is not set in the manifest.
            mDesignWidth = width > 0 ? width : DEFAULT_DESIGN_WIDTH;
        }
        return mDesignWidth;
    }
}
