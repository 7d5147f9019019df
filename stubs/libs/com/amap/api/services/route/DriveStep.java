// Stand-in for the AMap search SDK (no registry serves it): one step of a straight drive path.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class DriveStep {
    private final String road;
    private final List<LatLonPoint> polyline;

    /** polyline: the step's points, from its start to its end. */
    DriveStep(String road, List<LatLonPoint> polyline) {
        this.road = road;
        this.polyline = polyline;
    }

    public String getRoad() {
        return road;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
