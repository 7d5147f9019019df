// Stand-in for the AMap navigation SDK (no registry serves it): straight-line routes timed at a plain speed, reported to the registered listeners on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance per process. A listener gets onInitNaviSuccess after it is added.
 * calculateDriveRoute joins the first start point, the way points and the first end point with
 * straight (haversine) legs, times the length at 10 m/s (36 km/h) and reports
 * onCalculateRouteSuccess with the new path id (traffic state 0, unknown, for the whole path);
 * without a start or end it reports onCalculateRouteFailure. startNavi/stopNavi keep the
 * navigating state (startNavi also reports onStartNavi). playTTS hands the text to
 * onGetNavigationText, as there is no voice to speak it.
 */
public class AMapNavi {
    static final double SPEED_METERS_PER_SECOND = 10.0;
    private static final int ERROR_INVALID_PARAMS = 2;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath naviPath;
    private long lastPathId;
    private boolean navigating;
    private int naviType;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                    List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            report(new Event() {
                @Override
                public void send(AMapNaviListener listener) {
                    listener.onCalculateRouteFailure(ERROR_INVALID_PARAMS);
                }
            });
            return;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += AMapUtils.calculateLineDistance(toLatLng(points.get(i - 1)), toLatLng(points.get(i)));
        }
        final long pathId = ++lastPathId;
        naviPath = new AMapNaviPath(pathId, (int) Math.round(length),
                (int) Math.round(length / SPEED_METERS_PER_SECOND), points,
                Collections.singletonList(new AMapTrafficStatus(0, 0)));
        report(new Event() {
            @Override
            public void send(AMapNaviListener listener) {
                listener.onCalculateRouteSuccess(new int[]{(int) pathId});
            }
        });
    }

    public AMapNaviPath getNaviPath() {
        return naviPath;
    }

    public void startNavi(final int naviType) {
        this.naviType = naviType;
        navigating = true;
        report(new Event() {
            @Override
            public void send(AMapNaviListener listener) {
                listener.onStartNavi(naviType);
            }
        });
    }

    public void stopNavi() {
        navigating = false;
    }

    public void playTTS(final String text, boolean forcePlay) {
        report(new Event() {
            @Override
            public void send(AMapNaviListener listener) {
                listener.onGetNavigationText(text);
            }
        });
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    private void report(final Event event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    event.send(listener);
                }
            }
        });
    }

    private static LatLng toLatLng(NaviLatLng point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private interface Event {
        void send(AMapNaviListener listener);
    }
}
