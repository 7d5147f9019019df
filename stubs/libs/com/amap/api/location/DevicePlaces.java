// Part of the AMap stand-ins (no registry serves AMap): the place names for a position come from the framework's Geocoder, one per application, which a host can answer for (Robolectric's ShadowGeocoder).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public final class DevicePlaces {
    private static Context app;
    private static Geocoder geocoder;

    private DevicePlaces() {
    }

    /** The geocoder the AMap stand-ins ask, the same one for every call in this application. */
    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null || app != context.getApplicationContext()) {
            app = context.getApplicationContext();
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    /** The place the geocoder gives for a position, or null when it knows none. */
    public static Address of(Context context, double latitude, double longitude) {
        try {
            List<Address> places = geocoder(context).getFromLocation(latitude, longitude, 1);
            return places == null || places.isEmpty() ? null : places.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
