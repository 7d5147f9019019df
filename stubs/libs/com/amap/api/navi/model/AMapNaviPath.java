// Stand-in for the AMap navigation SDK (no registry serves it): a calculated route: id, length (metres), time (seconds), points and traffic states.
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviPath {
    private final long pathId;
    private final int allLength;
    private final int allTime;
    private final List<NaviLatLng> coordList;
    private final List<AMapTrafficStatus> trafficStatuses;

    public AMapNaviPath(long pathId, int allLength, int allTime, List<NaviLatLng> coordList,
                        List<AMapTrafficStatus> trafficStatuses) {
        this.pathId = pathId;
        this.allLength = allLength;
        this.allTime = allTime;
        this.coordList = coordList;
        this.trafficStatuses = trafficStatuses;
    }

    public long getPathid() {
        return pathId;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }

    public List<NaviLatLng> getCoordList() {
        return coordList;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }
}
