// Stand-in for DLocationManager's (com.dlong.rep.dlocationmanager) listener, written from the app's callers.
package com.dlong.rep.dlocationmanager;

import android.location.Location;
import android.os.Bundle;

public interface OnLocationChangeListener {
    /** The last fix a provider had, given once on register. */
    void getLastKnownLocation(Location location);

    void onLocationChanged(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);
}
