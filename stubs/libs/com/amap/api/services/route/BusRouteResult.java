// Stand-in for the AMap search SDK (no registry serves it): a bus route result (this stand-in never plans bus routes).
package com.amap.api.services.route;

public class BusRouteResult {
}
