// Stand-in for the AMap location SDK (no registry serves it): reports the device's last known fix from android.location.LocationManager, with the place names android.location.Geocoder gives for it.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * While started, reads LocationManager's last known fix (GPS first, then network) and hands it to
 * every registered listener on the main thread: once at startLocation and then every interval of
 * the option (only once when the option asks for a single fix). Without a fix the listeners get an
 * AMapLocation with a non-zero error code and an error text.
 */
public class AMapLocationClient {
    static final int ERROR_NO_PERMISSION = 12;
    static final int ERROR_NO_FIX = 13;
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 5;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = readLocation();
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(location);
            }
            if (option.onceLocation) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, Math.max(1000L, option.interval));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    /**
     * Unlike the AMap SDK, which runs its own positioning, this stub only reads the cached last
     * known fix (GPS, then network). A device with no cached fix therefore gets ERROR_NO_FIX even
     * when both providers are on.
     */
    private AMapLocation readLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return failure(ERROR_NO_FIX, "no location service on this device");
        }
        try {
            Location fix = lastKnown(manager, LocationManager.GPS_PROVIDER);
            int type = TYPE_GPS;
            if (fix == null) {
                fix = lastKnown(manager, LocationManager.NETWORK_PROVIDER);
                type = TYPE_NETWORK;
            }
            if (fix == null) {
                return failure(ERROR_NO_FIX, "no location fix from the gps or network provider");
            }
            AMapLocation location = new AMapLocation(fix);
            location.errorCode = 0;
            location.errorInfo = "success";
            location.locationType = type;
            location.address = addressOf(fix.getLatitude(), fix.getLongitude());
            android.location.Address place = DevicePlaces.of(context, fix.getLatitude(), fix.getLongitude());
            if (place != null) {
                location.city = place.getLocality() == null ? "" : place.getLocality();
                if (place.getMaxAddressLineIndex() >= 0) {
                    location.address = place.getAddressLine(0);
                }
            }
            return location;
        } catch (SecurityException e) {
            return failure(ERROR_NO_PERMISSION, "location permission missing: " + e.getMessage());
        }
    }

    private static Location lastKnown(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }

    /**
     * This placeholder address is coordinate text, not a street address as the SDK gives: 31.2,
     * -121.5 becomes the north and west hemisphere words with 31.20000° and 121.50000°. The first
     * Geocoder line replaces it when one is found.
     */
    private static String addressOf(double latitude, double longitude) {
        return String.format(Locale.US, "%s%.5f°, %s%.5f°",
                latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude),
                longitude >= 0 ? "东经" : "西经", Math.abs(longitude));
    }
}
