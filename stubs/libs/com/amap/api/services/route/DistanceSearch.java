// Stand-in for the AMap search SDK (no registry serves it): distances are straight (haversine) lines from each origin to the destination.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * calculateRouteDistanceAsyn answers on the main thread with one item per origin. A query without
 * origins or destination gets an empty result and an error code.
 */
public class DistanceSearch {
    public static final int TYPE_DRIVING_DISTANCE = 1;

    private static final int ERROR_INVALID_PARAMS = 1901;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDistanceSearchListener listener;

    public DistanceSearch(Context context) throws AMapException {
    }

    public void setDistanceSearchListener(OnDistanceSearchListener listener) {
        this.listener = listener;
    }

    public void calculateRouteDistanceAsyn(final DistanceQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                List<DistanceItem> items = new ArrayList<>();
                if (query == null || query.destination == null || query.origins.isEmpty()) {
                    listener.onDistanceSearched(new DistanceResult(items), ERROR_INVALID_PARAMS);
                    return;
                }
                LatLng destination = new LatLng(query.destination.getLatitude(), query.destination.getLongitude());
                for (LatLonPoint origin : query.origins) {
                    // Each distance is the straight line from origin to destination, and the
                    // query's type is stored but never read. The SDK asks its online service
                    // instead, which for the driving type gives the road distance.
                    items.add(new DistanceItem(AMapUtils.calculateLineDistance(
                            new LatLng(origin.getLatitude(), origin.getLongitude()), destination)));
                }
                listener.onDistanceSearched(new DistanceResult(items), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnDistanceSearchListener {
        void onDistanceSearched(DistanceResult result, int errorCode);
    }

    public static class DistanceQuery {
        final List<LatLonPoint> origins = new ArrayList<>();
        LatLonPoint destination;
        int type = TYPE_DRIVING_DISTANCE;

        public void addOrigins(LatLonPoint... points) {
            origins.addAll(Arrays.asList(points));
        }

        public void setDestination(LatLonPoint destination) {
            this.destination = destination;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
