// Stand-in for the AMap maps SDK (no registry serves it): an icon, kept as the drawable id or the view it was made from.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
