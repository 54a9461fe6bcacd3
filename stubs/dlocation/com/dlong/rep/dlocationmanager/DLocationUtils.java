// Stand-in for DLocationManager's (com.dlong.rep.dlocationmanager) DLocationUtils: location updates through Android's LocationManager.
package com.dlong.rep.dlocationmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * {@link #register} hands the last known fix and then each new fix of the best enabled provider to one listener
 * until {@link #unregister}. Without the location permission nothing is delivered.
 */
public final class DLocationUtils {

    private static final long MIN_TIME_MS = 2000;
    private static final float MIN_DISTANCE_M = 1;

    @SuppressLint("StaticFieldLeak")
    private static DLocationUtils sInstance;

    private final Context mContext;
    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    private DLocationUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new DLocationUtils(context);
        }
    }

    public static DLocationUtils getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("DLocationUtils.init(context) was not called");
        }
        return sInstance;
    }

    @SuppressLint("MissingPermission")
    public boolean register(final OnLocationChangeListener listener) {
        if (listener == null) return false;
        unregister();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager == null) return false;
        String provider = bestProvider(mLocationManager);
        if (provider == null) return false;
        try {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null) {
                listener.getLastKnownLocation(last);
            }
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                    listener.onStatusChanged(p, status, extras);
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            };
            mLocationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, mLocationListener,
                    Looper.getMainLooper());
            return true;
        } catch (SecurityException e) {
            mLocationListener = null;
            return false;
        }
    }

    public void unregister() {
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = null;
    }

    private static String bestProvider(LocationManager manager) {
        List<String> enabled = manager.getProviders(true);
        if (enabled.contains(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (enabled.contains(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        return enabled.isEmpty() ? null : enabled.get(0);
    }
}
