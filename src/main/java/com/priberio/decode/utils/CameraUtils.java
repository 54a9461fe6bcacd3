/*
 * Picks one integer range from an array of ranges, through a shared instance created on the first
 * getInstance call, and logs every candidate range before choosing.
 */
package com.priberio.decode.utils;

import android.hardware.Camera;
import android.util.Range;

import com.priberio.decode.utils.log.SdkLog;

public class CameraUtils {
    private static final String TAG = "CameraUtils" ;

    private static CameraUtils cameraUtils ;

    private CameraUtils(){
    }

    public static CameraUtils getInstance(){
        if(cameraUtils == null){
            cameraUtils = new CameraUtils();
        }
        return cameraUtils ;
    }

    private static Camera.Size camaerSize;

    public Range getCustomRange(Range<Integer>[] arg) {
        Range range = null;
        for (int i = 0; i < arg.length; i++) {
            SdkLog.e(TAG,"range: low:"+arg[i].getLower()+" up:"+arg[i].getUpper());
        }
        // Takes the first range whose upper bound is at most 10 or at least 15. For example, with
        // [5,12] and [7,30], the first has upper bound 12 and matches neither test, so [7,30] is
        // chosen.
        for (int i = 0; i < arg.length; i++) {
            if(arg[i].getUpper()<=10){
                range = arg[i];
                break ;
            }else if(arg[i].getUpper()>=15){
                range = arg[i];
                break ;
            }
        }
        // When no range passes, the first one is used; an empty array returns null.
        if(range == null && arg.length>0){
            range = arg[0] ;
        }
        return range;
    }
}
