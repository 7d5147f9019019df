// Stand-in for the AMap maps SDK (no registry serves it): keeps the tile provider of an overlay.
package com.amap.api.maps.model;

public class TileOverlayOptions {
    HeatmapTileProvider tileProvider;

    public TileOverlayOptions tileProvider(HeatmapTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
