// Stand-in for the AMap search SDK (no registry serves it): a walk route result (this stand-in never plans walk routes).
package com.amap.api.services.route;

public class WalkRouteResult {
}
