// Stand-in for the AMap maps SDK (no registry serves it): the map behind a MapView; keeps what the code sets and reports the device location.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is rendered. Markers, polygons, tile overlays, the camera and the settings are kept.
 * Camera moves apply at once and are reported to the camera listener. The map counts as loaded
 * right after MapView.onCreate (reported on the main thread). With my-location enabled, fixes
 * come from the code's LocationSource if it set one, else from an AMapLocationClient at the
 * style's interval, and each fix is passed to the OnMyLocationChangeListener. An info window is
 * the adapter's view, shown inside the MapView; clicking it reports to the info window listener.
 */
public class AMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10f);
    private boolean mapCustomEnabled;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean loaded;
    private Marker infoWindowMarker;
    private View infoWindowView;

    private MyLocationStyle myLocationStyle;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locating;
    private boolean paused;
    private AMapLocationClient ownLocationClient;

    private final LocationSource.OnLocationChangedListener sourceListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (locating) {
                        deliverMyLocation(location);
                    }
                }
            };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stored; no custom style is ever applied, since nothing is drawn.
     */
    public void setMapCustomEnable(boolean enabled) {
        mapCustomEnabled = enabled;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /**
     * Identical to moveCamera here, with no animation: the camera listener gets one onCameraChange
     * and one onCameraChangeFinish at once, where the SDK animates and reports changes along the
     * way.
     */
    public void animateCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    private void applyCamera(CameraUpdate update) {
        if (update.bounds != null) {
            double west = Projection.mercatorX(update.bounds.southwest.longitude);
            double east = Projection.mercatorX(update.bounds.northeast.longitude);
            double north = Projection.mercatorY(update.bounds.northeast.latitude);
            double south = Projection.mercatorY(update.bounds.southwest.latitude);
            LatLng centre = new LatLng(Projection.latitudeOf((north + south) / 2),
                    (update.bounds.southwest.longitude + update.bounds.northeast.longitude) / 2);
            float zoom = camera.zoom;
            int width = mapView.getWidth() - 2 * update.padding;
            int height = mapView.getHeight() - 2 * update.padding;
            if (width > 0 && height > 0) {
                double spanX = Math.max(east - west, 1e-12) * Projection.TILE_SIZE;
                double spanY = Math.max(south - north, 1e-12) * Projection.TILE_SIZE;
                double fit = Math.min(Math.log(width / spanX), Math.log(height / spanY)) / Math.log(2);
                zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fit));
            }
            camera = new CameraPosition(centre, zoom);
        } else {
            camera = new CameraPosition(update.target,
                    Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom)));
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    // ---- overlays

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** A copy, so the caller may remove markers while walking it. */
    public List<Marker> getMapScreenMarkers() {
        // Holds every added marker, whether or not its position falls inside the view, unlike the
        // SDK, which returns only the markers on screen.
        return new ArrayList<>(markers);
    }

    /**
     * Keeps only the options and returns nothing, where the SDK returns a Polygon the caller can
     * change or remove later.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** The lines on the map, as a copy. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Used by Polyline.remove. */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /**
     * Kept as options with no return value, where the SDK returns a TileOverlay handle.
     */
    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            removeMarker(marker);
        }
        polygons.clear();
        polylines.clear();
        tileOverlays.clear();
    }

    /** Used by Marker.remove. */
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    // ---- info windows and clicks

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * Only stored: nothing is drawn or tapped, so no marker click ever reaches this listener,
     * unlike the SDK.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Used by Marker.showInfoWindow: asks the adapter for the window and shows it in the MapView. */
    public void showInfoWindow(final Marker marker) {
        // Without an adapter nothing is shown, whereas the SDK falls back to its own default info
        // window.
        if (infoWindowAdapter == null || !markers.contains(marker)) {
            return;
        }
        View view = infoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = infoWindowAdapter.getInfoContents(marker);
        }
        if (view != infoWindowView) {
            removeInfoWindowView();
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        if (view.getParent() == null) {
            // Added with the FrameLayout's default layout, so it sits at the MapView's top-left
            // corner rather than above the marker as the SDK draws it.
            mapView.addView(view);
        }
    }

    /** Used by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            removeInfoWindowView();
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    private void removeInfoWindowView() {
        if (infoWindowView != null && infoWindowView.getParent() == mapView) {
            mapView.removeView(infoWindowView);
        }
    }

    // ---- loading

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    void onCreate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    // ---- my location

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (locating && locationSource == null) {
            stopMyLocation();
            startMyLocation();
        }
    }

    public void setLocationSource(LocationSource source) {
        boolean wasLocating = locating;
        stopMyLocation();
        locationSource = source;
        if (wasLocating) {
            startMyLocation();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled && !paused) {
            startMyLocation();
        } else if (!enabled) {
            stopMyLocation();
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    private void startMyLocation() {
        if (locating) {
            return;
        }
        locating = true;
        if (locationSource != null) {
            locationSource.activate(sourceListener);
            return;
        }
        Context context = mapView.getContext();
        ownLocationClient = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setInterval(myLocationStyle != null ? myLocationStyle.getInterval() : 2000L);
        ownLocationClient.setLocationOption(option);
        ownLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                deliverMyLocation(location);
            }
        });
        ownLocationClient.startLocation();
    }

    private void stopMyLocation() {
        if (!locating) {
            return;
        }
        locating = false;
        if (ownLocationClient != null) {
            ownLocationClient.onDestroy();
            ownLocationClient = null;
        } else if (locationSource != null) {
            locationSource.deactivate();
        }
    }

    private void deliverMyLocation(Location location) {
        if (location == null) {
            return;
        }
        if (location instanceof AMapLocation && ((AMapLocation) location).getErrorCode() != 0) {
            return;
        }
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(location);
        }
    }

    // ---- lifecycle from MapView

    void onResume() {
        paused = false;
        if (myLocationEnabled) {
            startMyLocation();
        }
    }

    void onPause() {
        paused = true;
        stopMyLocation();
    }

    void onDestroy() {
        stopMyLocation();
        handler.removeCallbacksAndMessages(null);
    }
}
