// Stand-in for the AMap maps SDK (no registry serves it): keeps a heat map's colours and their start points.
package com.amap.api.maps.model;

public class Gradient {
    final int[] colors;
    final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        if (colors == null || startPoints == null || colors.length != startPoints.length || colors.length == 0) {
            throw new IllegalArgumentException("colors and startPoints must be non-empty and of equal length");
        }
        this.colors = colors.clone();
        this.startPoints = startPoints.clone();
    }
}
