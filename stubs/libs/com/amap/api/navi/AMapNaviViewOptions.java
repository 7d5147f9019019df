// Stand-in for the AMap navigation SDK (no registry serves it): keeps the navigation view switches the code sets.
package com.amap.api.navi;

public class AMapNaviViewOptions {
    boolean autoNaviViewNightMode;
    boolean afterRouteAutoGray;
    boolean autoLockCar;
    boolean autoDisplayOverview;

    public void setAutoNaviViewNightMode(boolean enabled) {
        autoNaviViewNightMode = enabled;
    }

    public void setAfterRouteAutoGray(boolean enabled) {
        afterRouteAutoGray = enabled;
    }

    public void setAutoLockCar(boolean enabled) {
        autoLockCar = enabled;
    }

    public void setAutoDisplayOverview(boolean enabled) {
        autoDisplayOverview = enabled;
    }
}
