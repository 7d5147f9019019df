// Stand-in for the AMap location SDK (no registry serves it): the callback AMapLocationClient reports to.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
