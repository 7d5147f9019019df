// Stand-in for the AMap search SDK (no registry serves it): drive routes are straight lines through the points, timed at a plain speed.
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
import java.util.Collections;
import java.util.List;

/**
 * calculateDriveRouteAsyn answers on the main thread with one path: start, the pass-by points,
 * then the target, joined by straight (haversine) legs, one unnamed step per leg, timed at
 * 10 m/s (36 km/h). The taxi cost
 * is 10 for the first 3 km plus 2 per further km. A query without both ends gets a null result and
 * an error code.
 */
public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;

    static final double SPEED_METERS_PER_SECOND = 10.0;
    private static final int ERROR_INVALID_PARAMS = 1901;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                DriveRouteResult result = plan(query);
                listener.onDriveRouteSearched(result,
                        result != null ? AMapException.CODE_AMAP_SUCCESS : ERROR_INVALID_PARAMS);
            }
        });
    }

    /**
     * Legs here are straight lines between the points, with no roads. The query's mode, avoid
     * polygons and avoid road are kept but never read. The SDK gets road routes from its online
     * service, which takes these into account.
     */
    private static DriveRouteResult plan(DriveRouteQuery query) {
        if (query == null || query.fromAndTo == null
                || query.fromAndTo.from == null || query.fromAndTo.to == null) {
            return null;
        }
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.to);
        float distance = 0f;
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 1; i < points.size(); i++) {
            distance += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
            steps.add(new DriveStep("", Arrays.asList(points.get(i - 1), points.get(i))));
        }
        long duration = Math.round(distance / SPEED_METERS_PER_SECOND);
        DrivePath path = new DrivePath(distance, duration, steps);
        float km = distance / 1000f;
        // The taxi cost comes from a fixed formula over the straight distance, whereas the SDK
        // reports its service's estimate. For example, 7500 m gives km = 7.5, so the cost is 10 +
        // 2 × 4.5 = 19.
        float taxiCost = km <= 3f ? 10f : 10f + 2f * (km - 3f);
        return new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
                Collections.singletonList(path), taxiCost);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedByPoints;
        final List<List<LatLonPoint>> avoidPolygons;
        final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }
}
