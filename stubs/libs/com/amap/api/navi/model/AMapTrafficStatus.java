// Stand-in for the AMap navigation SDK (no registry serves it): the traffic state from one link of a path onwards.
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int linkIndex;
    private final int status;

    public AMapTrafficStatus(int linkIndex, int status) {
        this.linkIndex = linkIndex;
        this.status = status;
    }

    public int getLinkIndex() {
        return linkIndex;
    }

    public int getStatus() {
        return status;
    }
}
