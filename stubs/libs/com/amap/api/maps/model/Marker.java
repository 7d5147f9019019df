// Stand-in for the AMap maps SDK (no registry serves it): a marker that keeps what the code sets; its info window is shown by the map.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public class Marker {
    private final AMap map;
    private MarkerOptions options;
    private Point pinnedPixels;
    private float zIndex;
    private Object object;
    private Animation animation;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    /** The options' position, or the point under the pinned screen pixel while pinned. */
    public LatLng getPosition() {
        if (pinnedPixels != null) {
            return map.getProjection().fromScreenLocation(new Point(pinnedPixels));
        }
        return options.position;
    }

    public void setPositionByPixels(int x, int y) {
        pinnedPixels = new Point(x, y);
    }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
        pinnedPixels = null;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so the animation ends at once and the marker stays where it is. */
    public void startAnimation() {
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
