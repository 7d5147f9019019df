package overlay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.ly.domestic.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route on the map: the path as one line, a marker at the start and at the end,
 * and optionally a marker at each step (node) and at each through point. setRoute gives the
 * route; addToMap draws it, removeFromMap takes it off again.
 */
public class RouteOverlay {
    /** Line colour of a plain route. */
    private static final int ROUTE_COLOR = Color.parseColor("#537EDC");
    /** Line colour of a traffic-coloured route where the path has no traffic data: clear road. */
    private static final int CLEAR_TRAFFIC_COLOR = Color.parseColor("#00BA1F");
    private static final float ROUTE_WIDTH = 18f;

    private final Context context;
    private final AMap aMap;
    private DrivePath drivePath;
    private LatLng start;
    private LatLng end;
    private List<LatLonPoint> throughPoints;
    private boolean nodeIconVisible = true;
    private boolean throughPointIconVisible = true;
    private boolean colorfulLine;
    private final List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    public RouteOverlay(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    /** The route to draw: the path, its two ends, and the points it passes (may be null). */
    public void setRoute(DrivePath drivePath, LatLonPoint start, LatLonPoint end, List<LatLonPoint> throughPoints) {
        this.drivePath = drivePath;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
        this.throughPoints = throughPoints;
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setThroughPointIconVisible(boolean visible) {
        this.throughPointIconVisible = visible;
    }

    public void setColorfulLine(boolean colorful) {
        this.colorfulLine = colorful;
    }

    /** Draws the route set by setRoute; nothing when none is set. */
    public void addToMap() {
        if (drivePath == null) {
            return;
        }
        PolylineOptions line = new PolylineOptions()
                .width(ROUTE_WIDTH)
                .color(colorfulLine ? CLEAR_TRAFFIC_COLOR : ROUTE_COLOR);
        line.add(start);
        for (DriveStep step : drivePath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            if (nodeIconVisible && !points.isEmpty()) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(points.get(0)))
                        .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(R.layout.map_node_marker, null)))));
            }
            for (LatLonPoint point : points) {
                line.add(toLatLng(point));
            }
        }
        line.add(end);
        polyline = aMap.addPolyline(line);
        markers.add(aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(R.layout.map_start_marker, null)))));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(R.layout.map_end_marker, null)))));
        if (throughPointIconVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                markers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(point))
                        .icon(BitmapDescriptorFactory.fromView(LayoutInflater.from(context).inflate(R.layout.map_node_marker, null)))));
            }
        }
    }

    /** Takes this overlay's line and markers off the map. */
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /** Draws the route again with the current settings. */
    public void refreshMap() {
        removeFromMap();
        addToMap();
    }

    /** Moves the camera so the whole route is in view. */
    public void zoomToSpan() {
        if (drivePath == null) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder().include(start).include(end);
        for (DriveStep step : drivePath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                bounds.include(toLatLng(point));
            }
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
    }

    /**
     * Straight-line distance in whole metres between two points on the earth (a sphere of
     * 12742001.58 m diameter).
     */
    public static int calculateDistance(LatLng start, LatLng end) {
        final double toRadians = Math.PI / 180;
        double x1 = start.longitude * toRadians;
        double y1 = start.latitude * toRadians;
        double x2 = end.longitude * toRadians;
        double y2 = end.latitude * toRadians;
        double dx = Math.cos(y1) * Math.cos(x1) - Math.cos(y2) * Math.cos(x2);
        double dy = Math.cos(y1) * Math.sin(x1) - Math.cos(y2) * Math.sin(x2);
        double dz = Math.sin(y1) - Math.sin(y2);
        double chord = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return (int) (Math.asin(chord / 2) * 12742001.5798544);
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
