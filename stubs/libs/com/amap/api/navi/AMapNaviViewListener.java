// Stand-in for the AMap navigation SDK (no registry serves it): navigation view callbacks; every method defaults to doing nothing, so an implementer overrides only what it needs.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    default void onNaviViewLoaded() {
    }

    default void onNaviCancel() {
    }

    default void onNaviSetting() {
    }

    default boolean onNaviBackClick() {
        return false;
    }

    default void onNaviMapMode(int mode) {
    }

    default void onNaviTurnClick() {
    }

    default void onNextRoadClick() {
    }

    default void onScanViewButtonClick() {
    }

    default void onLockMap(boolean locked) {
    }
}
