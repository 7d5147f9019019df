// Stand-in for the AMap maps SDK (no registry serves it): Web Mercator conversion between points and the map view's pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** 256-pixel tiles; the camera target sits at the centre of the map view. */
public class Projection {
    static final double TILE_SIZE = 256.0;
    static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng point) {
        double world = worldSize(camera.zoom);
        double x = mercatorX(point.longitude) * world - mercatorX(camera.target.longitude) * world + width / 2.0;
        double y = mercatorY(point.latitude) * world - mercatorY(camera.target.latitude) * world + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom);
        double x = mercatorX(camera.target.longitude) + (point.x - width / 2.0) / world;
        double y = mercatorY(camera.target.latitude) + (point.y - height / 2.0) / world;
        return new LatLng(latitudeOf(y), x * 360.0 - 180.0);
    }

    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** 0..1 from west to east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0..1 from north to south. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
