// Stand-in for the AMap search SDK (no registry serves it): reverse geocoding writes the coordinates as the address text, with the place names of the framework's geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * getFromLocationAsyn answers on the main thread with an address such as "北纬31.23457°, 东经121.47370°".
 * A query without a point gets a null result and an error code.
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final int ERROR_INVALID_PARAMS = 1901;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.point == null) {
                    listener.onRegeocodeSearched(null, ERROR_INVALID_PARAMS);
                    return;
                }
                LatLonPoint p = query.point;
                String text = String.format(Locale.US, "%s%.5f°, %s%.5f°",
                        p.getLatitude() >= 0 ? "北纬" : "南纬", Math.abs(p.getLatitude()),
                        p.getLongitude() >= 0 ? "东经" : "西经", Math.abs(p.getLongitude()));
                android.location.Address place = com.amap.api.location.DevicePlaces.of(context, p.getLatitude(), p.getLongitude());
                listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(text, place)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
