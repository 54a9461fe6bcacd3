package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

/**
 * Stand-in for AndroidAutoSize's unit helpers (me.jessyan.autosize.utils), written from the app's
 * callers. While mm is the supported subunit (AutoSizeConfig's UnitsManager), one mm is one design
 * unit: the screen width in pixels divided by the design width. Otherwise mm is the physical
 * millimetre of the display metrics.
 */
public class AutoSizeUtils {

    private AutoSizeUtils() {
    }

    /** Kotlin callers pass a whole number of mm (UrlEx.appendImageView). */
    public static int mm2px(Context context, int value) {
        return mm2px(context, (float) value);
    }

    public static int mm2px(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (AutoSizeConfig.getInstance().getUnitsManager().getSupportSubunits() == Subunits.MM) {
            int screenWidth = metrics.widthPixels;
            return (int) (value * screenWidth / AutoSizeConfig.getInstance().getDesignWidth(context) + 0.5f);
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, value, metrics) + 0.5f);
    }
}
