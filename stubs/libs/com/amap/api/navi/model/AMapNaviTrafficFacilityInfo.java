// Stand-in for the AMap navigation SDK (no registry serves it): a navigation callback argument (this stand-in never sends it).
package com.amap.api.navi.model;

public class AMapNaviTrafficFacilityInfo {
}
