// Stand-in for DLocationManager's (com.dlong.rep.dlocationmanager) DLocationTools: coordinates to place names through Android's Geocoder.
package com.dlong.rep.dlocationmanager;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Each lookup answers an empty string when the Geocoder knows no address there (or none is available). */
public final class DLocationTools {

    private DLocationTools() {
    }

    private static Address lookup(Context context, double latitude, double longitude) {
        if (!Geocoder.isPresent()) return null;
        try {
            List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getCountryName(Context context, double latitude, double longitude) {
        Address address = lookup(context, latitude, longitude);
        return address == null ? "" : orEmpty(address.getCountryName());
    }

    /** The full address line, e.g. province, city, district and street together. */
    public static String getAddress(Context context, double latitude, double longitude) {
        Address address = lookup(context, latitude, longitude);
        return address == null ? "" : orEmpty(address.getAddressLine(0));
    }

    public static String getLocality(Context context, double latitude, double longitude) {
        Address address = lookup(context, latitude, longitude);
        return address == null ? "" : orEmpty(address.getLocality());
    }

    /** The street address: the address line (which holds province, city, district and street). */
    public static String getStreet(Context context, double latitude, double longitude) {
        Address address = lookup(context, latitude, longitude);
        return address == null ? "" : orEmpty(address.getAddressLine(0));
    }
}
