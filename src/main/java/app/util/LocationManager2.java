package app.util;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One shared AMap location client for the background location (LocationService): init creates it
 * once with high-accuracy fixes every INTERVAL_MILLIS, registerListener adds a listener and starts
 * the fixes.
 */
public class LocationManager2 {

    /** Milliseconds between two fixes (the AMap default). */
    private static final long INTERVAL_MILLIS = 2000L;

    private static LocationManager2 instance;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /** The interval the fixes come at: the app's own (DomesticApplication.setLocationInterval) once set. */
    private long interval = INTERVAL_MILLIS;

    private LocationManager2() {
    }

    public static synchronized LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    /**
     * Creates the client and its option on the first call; later calls keep them.
     */
    public LocationManager2 init(Context context) {
        if (locationClient == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(INTERVAL_MILLIS);
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(locationOption);
        }
        return this;
    }

    /**
     * Adds the listener to the client initialised by init and (re)starts the fixes.
     */
    public LocationManager2 registerListener(AMapLocationListener listener) {
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
        return this;
    }

    /** The client, null before init. */
    public AMapLocationClient getClient() {
        return locationClient;
    }

    /** The option the client runs with, null before init. */
    public AMapLocationClientOption getLocationOption() {
        return locationOption;
    }

    /** Milliseconds between two fixes. */
    public long getInterval() {
        return interval;
    }

    public void setInterval(long millis) {
        interval = millis;
    }
}
