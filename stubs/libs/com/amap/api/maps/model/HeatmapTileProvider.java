// Stand-in for the AMap maps SDK (no registry serves it): keeps the heat map's points and gradient.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Keeps the data only and makes no tiles, unlike the SDK class, which draws the heat map's tiles.
 */
public class HeatmapTileProvider {
    final List<LatLng> data;
    final Gradient gradient;

    HeatmapTileProvider(List<LatLng> data, Gradient gradient) {
        this.data = data;
        this.gradient = gradient;
    }

    public static class Builder {
        private List<LatLng> data;
        private Gradient gradient;

        public Builder data(Collection<LatLng> data) {
            this.data = new ArrayList<>(data);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public HeatmapTileProvider build() {
            if (data == null) {
                throw new IllegalStateException("no heat map data");
            }
            return new HeatmapTileProvider(data, gradient);
        }
    }
}
